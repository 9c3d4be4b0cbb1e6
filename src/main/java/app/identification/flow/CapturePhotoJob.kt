/*
 * Turns one camera frame into a bitmap on the IO dispatcher and then routes it. When the screen is
 * ready, the bitmap goes to a recaptcha submit coroutine. Otherwise it is stored as the face
 * portrait, the saved photo file is deleted and a SetBase64 event goes to the view model. A null
 * bitmap sends the fallback state to handleResult, and the frame is closed after every branch.
 */
package app.identification.flow

import android.graphics.Bitmap
import androidx.camera.core.ImageProxy
import androidx.lifecycle.lifecycleScope
import config.AppConfig
import imagecapture.ImageCaptureCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

suspend fun capturePhoto(
    screen: IdentificationScreen,
    imageProxy: ImageProxy,
) {
    val bitmap: Bitmap? = withContext(Dispatchers.IO) { ImageCaptureCoroutine(screen, imageProxy).capture() }
    if (bitmap != null) {
        if (screen.isReady) {
            screen.lifecycleScope.launch(block = RecaptchaSubmitCoroutine(screen, bitmap))
        } else {
            AppConfig.facePortrait = bitmap
            try {
                screen.deleteFile(AppConfig.photoFileName)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            screen.viewModel.onEvent(
                SetBase64(
                    screen,
                    bitmap,
                    screen.sensorCounter,
                ),
            )
        }
    } else {
        screen.handleResult(screen.fallbackState.value)
    }
    imageProxy.close()
}
