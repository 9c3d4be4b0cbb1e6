/*
 * Runs a reCAPTCHA LOGIN check for a captured face bitmap. It does nothing when the screen has no
 * client.
 */
package app.identification.flow

import android.graphics.Bitmap
import com.google.android.recaptcha.RecaptchaAction
import config.AppConfig
import kotlinx.coroutines.CoroutineScope
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

class RecaptchaSubmitCoroutine(
    private val screen: IdentificationScreen,
    private val bitmap: Bitmap
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val client = screen.recaptchaClient ?: return
        val result = client.execute(RecaptchaAction.LOGIN)
        // On success the bitmap is stored as the face portrait and the photo file is deleted.
        // Delete failures are only printed. Then a SetBase64 event with the bitmap, sensor counter
        // and token goes to the view model.
        result.onSuccess { token ->
            val capturedBitmap = bitmap
            AppConfig.facePortrait = capturedBitmap
            try {
                screen.deleteFile(AppConfig.photoFileName)
            } catch (error: Throwable) {
                error.printStackTrace()
            }
            screen.viewModel.onEvent(
                SetBase64(screen, capturedBitmap, screen.sensorCounter, token)
            )
        }
        // A failed check finishes the screen with the error's message.
        result.onFailure { error ->
            screen.finishWithError(error.message)
        }
    }
}
