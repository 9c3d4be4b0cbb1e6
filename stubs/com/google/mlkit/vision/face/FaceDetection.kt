// Stand-in for ML Kit's face detection (com.google.mlkit.vision.face.FaceDetection and its
// FaceDetector; ML Kit is not served here and no served package detects faces): a plain detector
// that takes the image's pixels, calls the colour of its corners the background and reports the
// area that differs from it as ONE face (eyes open, head straight), or no face when the image is
// blank or that area is narrower than the minimum face size. It works on a background thread.
package com.google.mlkit.vision.face

import android.graphics.Color
import android.graphics.Rect
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import java.util.concurrent.Executors
import kotlin.math.abs

object FaceDetection {
    @JvmStatic
    fun getClient(options: FaceDetectorOptions) = FaceDetector(options)
}

class FaceDetector internal constructor(private val options: FaceDetectorOptions) {
    private val executor = Executors.newSingleThreadExecutor()

    @Suppress("DEPRECATION") // Tasks.call: still the plain way to run work on an executor as a Task
    fun process(image: InputImage): Task<MutableList<Face>> = Tasks.call(executor) { detect(image) }

    fun close() {
        executor.shutdown()
    }

    private fun detect(image: InputImage): MutableList<Face> {
        val bitmap = image.toBitmap()
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height).also { bitmap.getPixels(it, 0, width, 0, 0, width, height) }
        val corners = listOf(pixels[0], pixels[width - 1], pixels[(height - 1) * width], pixels[height * width - 1])
        val background = Color.rgb(
            corners.sumOf { Color.red(it) } / 4,
            corners.sumOf { Color.green(it) } / 4,
            corners.sumOf { Color.blue(it) } / 4,
        )
        var left = width
        var top = height
        var right = -1
        var bottom = -1
        for (y in 0 until height) {
            for (x in 0 until width) {
                if (differs(pixels[y * width + x], background)) {
                    left = minOf(left, x)
                    top = minOf(top, y)
                    right = maxOf(right, x)
                    bottom = maxOf(bottom, y)
                }
            }
        }
        // Where ML Kit finds faces by their features, here any pixels off the averaged corner
        // colour, a shadow or a hand too, make up the one box.
        if (right < 0 || right + 1 - left < options.minFaceSize * width) return mutableListOf()
        val box = Rect(left, top, right + 1, bottom + 1)
        // ML Kit measures each eye between 0 and 1 and the head's angles; here both eyes are 1
        // with classification on, and all angles are 0.
        val eyeOpen = if (options.classificationMode == FaceDetectorOptions.CLASSIFICATION_MODE_ALL) 1f else null
        return mutableListOf(Face(box, eyeOpen, eyeOpen, 0f, 0f, 0f))
    }

    private fun differs(pixel: Int, background: Int) =
        maxOf(
            abs(Color.red(pixel) - Color.red(background)),
            abs(Color.green(pixel) - Color.green(background)),
            abs(Color.blue(pixel) - Color.blue(background)),
        ) > TOLERANCE

    private companion object {
        /** How far a channel may stray from the background's (JPEG noise, shading) and still be it. */
        const val TOLERANCE = 48
    }
}
