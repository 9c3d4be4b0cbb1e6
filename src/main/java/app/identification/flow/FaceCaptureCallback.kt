/*
 * Each successful capture starts a coroutine in the screen's lifecycle scope, and that coroutine
 * runs FaceFrameProcessor on the frame. So onCaptureSuccess returns at once, and the frame's
 * processing ends if that scope is cancelled.
 */
package app.identification.flow

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import uz.myid.android.sdk.presentation.identification.FaceDetectionScreen

/**
 * CameraX capture callback for the `FaceDetectionScreen`: the captured frame goes to
 * `FaceFrameProcessor` on the screen's `lifecycleScope`.
 */
class FaceCaptureCallback(
    private val screen: FaceDetectionScreen
) : ImageCapture.OnImageCapturedCallback() {

    override fun onCaptureSuccess(image: ImageProxy) {
        screen.lifecycleScope.launch { FaceFrameProcessor(screen, image).run() }
    }
}
