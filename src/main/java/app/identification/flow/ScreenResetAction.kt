package app.identification.flow

import android.Manifest
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

/**
 * Resets the screen UI and launches the permission launcher again.
 */
internal class ScreenResetAction(private val screen: IdentificationScreen) : () -> Unit {
    /**
     * Performs a UI reset and launches the permission launcher.
     */
    override fun invoke() {
        // The reset comes first, so the screen is back at its defaults when the permission
        // launcher asks for the camera.
        screen.resetUi() // reset visible UI elements to defaults
        screen.permissionLauncher.launch(Manifest.permission.CAMERA)
    }


}
