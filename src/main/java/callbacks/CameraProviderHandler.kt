package callbacks

import androidx.camera.lifecycle.ProcessCameraProvider
import uz.myid.android.sdk.presentation.document.DocumentDetectionScreen

/**
 * Keeps the camera provider on the screen once it arrives and binds the camera with it.
 */
class CameraProviderHandler(
    private val screen: DocumentDetectionScreen
) : (ProcessCameraProvider) -> Unit {
    override fun invoke(cameraProvider: ProcessCameraProvider) {
        screen.cameraProvider = cameraProvider
        screen.bindCamera()
    }
}
