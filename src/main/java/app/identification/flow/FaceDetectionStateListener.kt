package app.identification.flow

import androidx.camera.lifecycle.ProcessCameraProvider as CameraSource
import uz.myid.android.sdk.presentation.identification.FaceDetectionScreen

class FaceDetectionStateListener(
    private val screen: FaceDetectionScreen,
) : Function1<CameraSource, Unit> {
    override fun invoke(p1: CameraSource) {
        screen.cameraProvider = p1
        screen.bindCamera()
    }
}
