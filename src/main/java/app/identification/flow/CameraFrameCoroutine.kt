/*
 * Suspending function object that runs capturePhoto for one camera frame and screen. It switches
 * to the Default dispatcher so the frame work runs off the calling thread and finishes before
 * invoke returns.
 */
package app.identification.flow

import androidx.camera.core.ImageProxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

class CameraFrameCoroutine(
    private val screen: IdentificationScreen,
    private val cameraInput: ImageProxy
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val defaultDispatcher = Dispatchers.Default
        withContext(defaultDispatcher) {
            capturePhoto(screen, cameraInput)
        }
    }
}
