/*
 * Checks the date of birth in the view model state and shows or hides a localized error under the
 * field. Called with the field's focus flag, it picks the first failing rule among empty, bad
 * format and too young, choosing English, Russian or the fallback text by locale language.
 */
package app.auth.screen

import app.validation.DateValidator
import config.AppConfig
import uikit.setVisible as visibleWhen
import uz.myid.android.sdk.presentation.auth.AuthScreen

internal class DateOfBirthValidator(
    private val screen: AuthScreen
) : (Boolean) -> Unit {

    override fun invoke(hasFocus: Boolean) {
        val isNotFocused = !hasFocus
        val dob = screen.viewModel.state.value.dateOfBirth

        val message = when {
            dob.isEmpty() ->
                if (AppConfig.locale.language == "en") "Date of birth should not be empty"
                else if (AppConfig.locale.language == "ru") "Укажите дату рождения"
                else "Tug'ilgan sanani kiriting"

            !DateValidator.instance.isValidDateOfBirth(dob) ->
                if (AppConfig.locale.language == "en") "Incorrect format of date of birth"
                else if (AppConfig.locale.language == "ru") "Неверный формат даты рождения"
                else "Tug'ilgan sana formati noto'g'ri"

            // The age limit is AppConfig.imageSize, which also goes into the message.
            !DateValidator.instance.isOlderThanYears(dob, AppConfig.imageSize) ->
                when (AppConfig.locale.language) {
                    "en" -> "Users under age of ${AppConfig.imageSize} cannot use this service"
                    "ru" -> "Пользователи младше ${AppConfig.imageSize} лет не могут воспользоваться сервисом"
                    else -> "${AppConfig.imageSize} yoshdan kichik foydalanuvchilar xizmatdan foydalana olmaydi"
                }

            else -> ""
        }

        // While the field has focus the error stays hidden even if a rule fails. Example: empty
        // input with hasFocus true is hidden, then shown once focus leaves.
        screen.tvErrorDob.visibleWhen(isNotFocused && message.isNotEmpty())
        screen.tvErrorDob.text = message
    }
}
