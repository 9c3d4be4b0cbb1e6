/*
 * Starts driver license detection by recording the type in shared AppConfig and then launching the
 * detection screen through the auth screen's activity helper; the intent itself carries no extras.
 */
package app.auth.screen

import android.content.Intent
import config.AppConfig
import document.DocumentType
import uz.myid.android.sdk.presentation.auth.AuthScreen
import uz.myid.android.sdk.presentation.document.DocumentDetectionScreen

/**
 * Launches the document detection flow for a driver license.
 */
internal class DriverLicenseDocumentAction(
    private val screen: AuthScreen
) : () -> Unit {

    override fun invoke() {
        AppConfig.documentType = DocumentType.DRIVER_LICENSE
        val intent = Intent(screen, DocumentDetectionScreen::class.java)
        screen.activityHelper.launch(intent)
    }
}
