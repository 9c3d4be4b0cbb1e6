/*
 * Reacts to each passport field change by forwarding the text to the view model. When the text
 * actually changed, it either fills the date of birth from a valid ID value or hides and resets
 * the residency option.
 */
package app.auth.screen

import app.validation.DocumentValidator
import config.AppConfig
import uikit.hide
import uikit.setVisible
import model.Residency
import uz.myid.android.sdk.presentation.auth.AuthScreen

/**
 * Handles passport input field changes, auto-filling the date of birth
 * and toggling residency checkbox visibility.
 */
internal class PassportInputChangeHandler(private val screen: AuthScreen) : (Boolean, String) -> Unit {

    override fun invoke(hasFocus: Boolean, formattedValue: String) {
        // Captured before the event is sent; otherwise the comparison below would always see equal
        // values.
        val oldValue: String = this.screen.viewModel.state.value.passportData
        this.screen.viewModel.onEvent(
            event = ChangePassportData(passportData = formattedValue)
        )
        if (formattedValue == oldValue) return

        val validator = DocumentValidator

        if (validator.isValidIdCard(formattedValue)) {
            val pinfl = formattedValue
            this.screen.inputDob.setText(validator.pinflToBirthDate(pinfl))

            // The checkbox appears only for user-defined residency while the field has focus.
            val shouldShow = AppConfig.residency == Residency.USER_DEFINED && hasFocus
            this.screen.residencyCheckbox.setVisible(shouldShow)
        } else {
            this.screen.residencyCheckbox.hide()
            AppConfig.residencyChecked = false
            this.screen.updateIdentityNotice()
        }

        if (hasFocus) {
            this.screen.inputDob.requestFocus()
        }
    }

}
