/*
 * toBitmap decodes the first plane's bytes as an encoded image and rotates them by the frame's
 * rotation. saveImage writes bytes to a private app file named by timestamp.
 */
@file:JvmName("ImageUtils")

package imagecapture

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.Image
import androidx.camera.core.ImageProxy
import config.AppConfig

fun Image.toBitmap(imageProxy: ImageProxy): Bitmap? {
    return try {
        // rewind resets the position so the whole buffer is copied even if it was read before.
        val buffer = planes[0].buffer.apply { rewind() }
        val bytes = ByteArray(buffer.capacity())

        buffer.get(bytes)

        val image = try {
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (ex: Throwable) {
            null
        }

        var bitmap: Bitmap? = null

        image?.let { img ->
            val matrix = Matrix().also {
                it.postRotate(imageProxy.imageInfo.rotationDegrees.toFloat())
            }
            Bitmap.createBitmap(img, 0, 0, img.width, img.height, matrix, true)
                .also { newBitmap ->
                    if (newBitmap != img) img.recycle()
                    bitmap = newBitmap
                }
        }

        return bitmap
    } catch (ex: Throwable) {
        null
    }
}

fun Context.saveImage(bytes: ByteArray): String {
    val fileName = "IMG_${System.currentTimeMillis()}." +
            AppConfig.compressFormat().run {
                when (this) {
                    Bitmap.CompressFormat.PNG -> "png"
                    else -> "jpg"
                }
            }
    // A failed write is only logged, and the name is returned even if no file was written.
    try {
        openFileOutput(fileName, Context.MODE_PRIVATE).use {
            it.write(bytes)
        }
    } catch (e: Throwable) {
        e.printStackTrace()
    }
    return fileName
}
