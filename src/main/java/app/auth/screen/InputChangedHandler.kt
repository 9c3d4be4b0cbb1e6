/*
 * Sends each formatted date of birth to the view model. When value is true and the text differs
 * from the stored one, it closes the keyboard and unfocuses the date input.
 */
package app.auth.screen

import util.MessageUtils
import uz.myid.android.sdk.presentation.auth.AuthScreen

internal class InputChangedHandler(
    private val screen: AuthScreen
) : (Boolean, String) -> Unit {

    override fun invoke(
        value: Boolean,
        formattedValue: String
    ) {

        // Read before the event is sent, so the comparison uses the earlier value.
        val oldDate = screen.viewModel.state.value.dateOfBirth
        screen.viewModel.onEvent(ChangeDateOfBirth(formattedValue))
        if (formattedValue != oldDate && value) {
            MessageUtils.hideKeyboard(screen)
            screen.inputDob.clearFocus()
        }
    }
}
