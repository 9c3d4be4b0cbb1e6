/*
 * Stores a newly available ProcessCameraProvider on the face detection screen and then binds the
 * camera, so the provider is set before bindCamera runs.
 */
package app.identification.flow

import androidx.camera.lifecycle.ProcessCameraProvider
import uz.myid.android.sdk.presentation.identification.FaceDetectionScreen

class FaceDetectionStateListener(
    private val screen: FaceDetectionScreen,
) : Function1<ProcessCameraProvider, Unit> {
    override fun invoke(cameraProvider: ProcessCameraProvider) {
        screen.cameraProvider = cameraProvider
        screen.bindCamera()
    }
}
