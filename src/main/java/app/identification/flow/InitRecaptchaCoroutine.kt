/*
 * Asks Recaptcha.getClient for a client bound to the screen's application. On success it stores
 * the client on the screen and resets the screen's UI. On failure it finishes the screen with the
 * failure's message, which may be null.
 */
package app.identification.flow

import com.google.android.recaptcha.Recaptcha
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

/**
 * Makes the screen's reCAPTCHA client when the settings ask for reCAPTCHA and shows the camera
 * view again; a client that cannot be had closes the screen with the error's message.
 */
class InitRecaptchaCoroutine(private val screen: IdentificationScreen) {

    suspend fun run() {
        Recaptcha.getClient(screen.application, "<RECAPTCHA_SITE_KEY>")
            .onSuccess {
                screen.recaptchaClient = it
                screen.resetUi()
            }
            .onFailure { screen.finishWithError(it.message) }
    }
}
