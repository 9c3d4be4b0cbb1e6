/*
 * Runs faceResultCoroutine for one screen and camera frame on Dispatchers.Default, and suspends
 * the caller until it returns.
 */
package app.identification.flow

import androidx.camera.core.ImageProxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uz.myid.android.sdk.presentation.identification.FaceDetectionScreen

class FaceFrameProcessor(
    private val screen: FaceDetectionScreen,
    private val frame: ImageProxy
) {
    
    suspend fun run() {
        withContext(Dispatchers.Default) {
            faceResultCoroutine(screen, frame)
        }
    }
}
