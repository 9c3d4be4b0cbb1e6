package app.identification.flow

import android.content.Intent
import android.graphics.Bitmap
import androidx.camera.core.ImageProxy
import config.AppConfig
import imagecapture.ImageCaptureCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.myid.flow.MyIdResult
import uz.myid.android.sdk.presentation.identification.FaceDetectionScreen

/**
 * Processes a captured frame on IO:
 * - if no bitmap is produced — reports the failure to the screen;
 * - otherwise sets `MyIdResult("", 0.0)`, saves the bitmap to `AppConfig.facePortrait`,
 * deletes the temporary photo file, sets result code 100 and closes the screen.
 * The frame is closed afterwards in both cases.
 */
internal suspend fun faceResultCoroutine(
    screen: FaceDetectionScreen,
    imageProxy: ImageProxy
) {
    // Only the bitmap conversion runs on IO. The result and screen calls below run in the caller's
    // context; the advice view shown on a failure is updated on the UI thread.
    val bitmap: Bitmap? = withContext(Dispatchers.IO) { ImageCaptureCoroutine(screen, imageProxy).capture() }
    if (bitmap != null) {
        AppConfig.result = MyIdResult("", 0.0)
        AppConfig.facePortrait = bitmap
        // A failed delete is only logged, so the result is still delivered.
        kotlin.runCatching {
            screen.deleteFile(AppConfig.photoFileName)
        }.onFailure { it.printStackTrace() }
        // Result code 100 is sent with an empty Intent, because the bitmap is carried through
        // AppConfig.
        screen.setResult(100, Intent())
        screen.finish()
    } else {
        screen.runOnUiThread(screen::showAdvice)
    }
    // The frame is closed on both paths, after the bitmap has been built from it.
    imageProxy.close()
}
