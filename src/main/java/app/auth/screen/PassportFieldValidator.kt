/*
 * Validates the passport or PINFL entry from the view model state when its field's focus changes,
 * and shows a localized error in tvErrorPassport. Branches are tried in order and the first match
 * wins. Input made only of digits has its length checked before the PINFL validator runs. Input
 * starting with a letter has its length checked before the passport validator runs.
 */
package app.auth.screen

import android.text.TextUtils
import app.validation.DocumentValidator
import config.AppConfig
import uikit.setVisible as visibleWhen
import uz.myid.android.sdk.presentation.auth.AuthScreen

internal class PassportFieldValidator(
    private val screen: AuthScreen
) : (Boolean) -> Unit {

    override fun invoke(hasFocus: Boolean) {

        val isNotFocused = !hasFocus
        val passport = screen.viewModel.state.value.passportData
        val message = when {
            passport.isEmpty() ->
                if (AppConfig.locale.language == "en") "Passport field should not be empty"
                else if (AppConfig.locale.language == "ru") "Укажите серию и номер паспорта/ID карты или ПИНФЛ"
                else "Pasport/ID- karta seriyasi va raqamini yoki JSHSHIRni kiriting"

            // Empty input was handled above, which matters because isDigitsOnly is true for an
            // empty string. Example: "12345" fails here, since its length is 5, not 14.
            TextUtils.isDigitsOnly(passport) && passport.length != 14 ->
                if (AppConfig.locale.language == "en") "Either passport (9 characters) or PINFL (14 characters) should be entered"
                else if (AppConfig.locale.language == "ru") "Пожалуйста введите реквизиты паспорта (9 символов), либо ПИНФЛ (14 символов)"
                else "Iltimos pasport ma'lumotlarini (9 belgi) yoki JSHSHIRni (14 belgi) kiriting"

            // Any 14-character value reaches this check, including one that starts with a letter,
            // because the branch above only catches strings made only of digits.
            passport.length == 14 && !DocumentValidator.instance.isValidIdCard(passport) ->
                if (AppConfig.locale.language == "en") "Incorrect PINFL"
                else if (AppConfig.locale.language == "ru") "Неверный ПИНФЛ"
                else "JSHSHIR noto'g'ri"

            // Example: "AB1234" has 6 characters and gets the length message. Input whose first
            // character is neither a digit nor a letter, such as "-123", matches no branch and
            // shows no error.
            passport.firstOrNull()?.isLetter() == true && passport.length != 9 ->
                if (AppConfig.locale.language == "en") "Either passport (9 characters) or PINFL (14 characters) should be entered"
                else if (AppConfig.locale.language == "ru") "Пожалуйста введите реквизиты паспорта (9 символов), либо ПИНФЛ (14 символов)"
                else "Iltimos pasport ma'lumotlarini (9 belgi) yoki JSHSHIRni (14 belgi) kiriting"

            passport.firstOrNull()?.isLetter() == true && !DocumentValidator.instance.isValidPassport(passport) ->
                if (AppConfig.locale.language == "en") "Incorrect passport series and number"
                else if (AppConfig.locale.language == "ru") "Неверная серия и номер паспорта"
                else "Pasport seriya va raqami noto'g'ri"

            else ->
                ""
        }

        // As with the date field, the error is shown only once focus has left. Setting the text to
        // an empty message clears any earlier error.
        screen.tvErrorPassport.visibleWhen(isNotFocused && message.isNotEmpty())
        screen.tvErrorPassport.text = message
    }
}
