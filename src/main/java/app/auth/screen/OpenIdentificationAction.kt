/*
 * Launches identification after copying the view model's current passport and date-of-birth text
 * into AppConfig. The intent carries no extras, so this shared state is how the values travel.
 */
package app.auth.screen

import android.content.Intent
import config.AppConfig
import uz.myid.android.sdk.presentation.auth.AuthScreen
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

/**
 * Launches the identification screen with current passport and date-of-birth data.
 */
internal class OpenIdentificationAction(private val screen: AuthScreen) : () -> Unit {

    override fun invoke() {
        val intent = Intent(screen, IdentificationScreen::class.java)
        AppConfig.passportData = this.screen.viewModel.state.value.passportData
        AppConfig.dateOfBirth = this.screen.viewModel.state.value.dateOfBirth
        this.screen.activityHelper.launch(intent)
    }
}
