/*
 * Turns one captured frame into a compressed bitmap. The frame is decoded, rotated and re-encoded
 * at quality 100 in the configured format, then saved to app storage. It is then compressed on the
 * IO dispatcher with constraints built from the capture resolution and decoded back from the
 * compressed file. Any failure along the way yields null.
 */
package imagecapture

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.camera.core.ImageProxy
import id.zelory.compressor.Compressor
import config.AppConfig
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.Dispatchers

class ImageCaptureCoroutine(
    private val context: Context,
    private val imageProxy: ImageProxy
) {
    private suspend fun compress(bytes: ByteArray): File {
        // The saved name is stored in AppConfig.photoFileName and read back below to locate the
        // input file.
        AppConfig.photoFileName = context.saveImage(bytes)
        val imageDimens = AppConfig.captureResolution(context)
        val inputFile = File(context.filesDir, AppConfig.photoFileName)
        return Compressor.compress(context, inputFile, Dispatchers.IO, CompressConfigurer(imageDimens))
    }

    suspend fun capture(): Bitmap? {
        try {
            return imageProxy.image?.let { it.toBitmap(imageProxy) }?.let { bitmap ->
                val format = AppConfig.compressFormat()
                val byteArrayOutputStream =
                    ByteArrayOutputStream().use { output ->
                        bitmap.compress(format, 100, output)
                        output.toByteArray()
                    }
                val file = this.compress(byteArrayOutputStream)
                BitmapFactory.decodeFile(file.absolutePath)
            }
        } catch (ex: Throwable) {
            return null
        }
    }
}
