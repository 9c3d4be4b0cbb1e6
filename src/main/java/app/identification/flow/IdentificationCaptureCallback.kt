package app.identification.flow

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

/**
 * CameraX capture callback for the `IdentificationScreen`.
 *
 * Responsibilities:
 * 1) For every captured `ImageProxy` launches `CameraFrameCoroutine`.
 * 2) On error — forwards the fallback error to the screen (`MyIdError`) for display.
 */
class IdentificationCaptureCallback(
    private val screen: IdentificationScreen
) : ImageCapture.OnImageCapturedCallback() {

    /**
     * Called with a captured frame.
     * Launches `CameraFrameCoroutine` on the screen's `lifecycleScope`.
     *
     * @param imageProxy Frame buffer coming from CameraX.
     */
    override fun onCaptureSuccess(imageProxy: ImageProxy) {
        // This returns at once. The frame is handed to CameraFrameCoroutine, which runs only while
        // the screen's lifecycle scope is active.
        screen.lifecycleScope.launch(block = CameraFrameCoroutine(screen, imageProxy))
    }


    /**
     * Forward a capture error to the screen.
     *
     * The `MyIdError` is taken from `fallbackState` and passed to `handleResult(...)`.
     *
     * @param e CameraX error, unused
     */
    override fun onError(e: ImageCaptureException) {
        // The CameraX exception is ignored.
        screen.handleResult(screen.fallbackState.value)
    }


}
