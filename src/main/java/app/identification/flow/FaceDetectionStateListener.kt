package app.identification.flow

import camera.CameraSource
import uz.myid.android.sdk.presentation.identification.FaceDetectionScreen

class FaceDetectionStateListener(
    private val screen: FaceDetectionScreen,
) : Function1<CameraSource, Unit> {
    override fun invoke(p1: CameraSource) {
        screen.cameraProvider = p1
        FaceDetectionScreen.bindCamera(screen)
    }
}
