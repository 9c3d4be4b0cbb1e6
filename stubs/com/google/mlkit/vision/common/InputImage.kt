// Stand-in for ML Kit's com.google.mlkit.vision.common.InputImage (ML Kit is not served here): a
// camera image (JPEG in its first plane, as the camera stand-in makes it) with the rotation that
// makes it upright; the detector stand-ins read its pixels upright through toBitmap().
package com.google.mlkit.vision.common

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.Image

class InputImage private constructor(private val mediaImage: Image, private val rotationDegrees: Int) {

    /** Decodes the JPEG bytes (without moving the plane's buffer) and turns them upright. */
    internal fun toBitmap(): Bitmap {
        val buffer = mediaImage.planes[0].buffer.duplicate().apply { rewind() }
        val bytes = ByteArray(buffer.remaining()).also { buffer.get(it) }
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            ?: throw IllegalArgumentException("The image holds no JPEG")
        if (rotationDegrees == 0) return bitmap
        val upright = Matrix().apply { postRotate(rotationDegrees.toFloat()) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, upright, true)
    }

    companion object {
        /**
         * ML Kit also takes YUV_420_888 and rejects angles that are not multiples of 90; this
         * needs JPEG and checks no angle.
         */
        @JvmStatic
        fun fromMediaImage(image: Image, rotationDegrees: Int) = InputImage(image, rotationDegrees)
    }
}
