/*
 * Stores a newly available ProcessCameraProvider on the identification screen and then binds the
 * camera, so the provider is set before bindCamera runs.
 */
package app.identification.flow

import androidx.camera.lifecycle.ProcessCameraProvider
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

class IdentificationStateListener(
    private val screen: IdentificationScreen,
) : Function1<ProcessCameraProvider, Unit> {
    override fun invoke(cameraProvider: ProcessCameraProvider) {
        screen.cameraProvider = cameraProvider
        screen.bindCamera()
    }
}
