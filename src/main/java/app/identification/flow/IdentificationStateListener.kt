package app.identification.flow

import androidx.camera.lifecycle.ProcessCameraProvider as CameraSource
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

class IdentificationStateListener(
    private val screen: IdentificationScreen,
) : Function1<CameraSource, Unit> {
    override fun invoke(p1: CameraSource) {
        screen.cameraProvider = p1
        screen.bindCamera()
    }
}
