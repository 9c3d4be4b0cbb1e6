// Stand-in for ML Kit's text recognition (com.google.mlkit.vision.text.TextRecognition and its
// TextRecognizer; ML Kit is not served here): reads the image's text for real with Debian's
// tesseract-ocr (`tesseract <png> stdout --psm 6`, on a background thread) and splits what it
// prints into blocks at blank lines, lines, and elements at spaces.
package com.google.mlkit.vision.text

import android.graphics.Bitmap
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import java.io.File
import java.util.concurrent.Executors

object TextRecognition {
    @JvmStatic
    fun getClient(@Suppress("UNUSED_PARAMETER") options: TextRecognizerOptions) = TextRecognizer()
}

class TextRecognizer internal constructor() {
    private val executor = Executors.newSingleThreadExecutor()

    @Suppress("DEPRECATION") // Tasks.call: still the plain way to run work on an executor as a Task
    fun process(image: InputImage): Task<Text> = Tasks.call(executor) { recognize(image) }

    fun close() {
        executor.shutdown()
    }

    private fun recognize(image: InputImage): Text {
        val png = File.createTempFile("frame", ".png")
        try {
            png.outputStream().use { image.toBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
            // Needs the tesseract program on the PATH; without it start() throws IOException and
            // the Task fails, a failure ML Kit's on-device model has no counterpart for.
            val tesseract = ProcessBuilder("tesseract", png.path, "stdout", "--psm", "6")
                .redirectError(ProcessBuilder.Redirect.DISCARD)
                .start()
            val output = tesseract.inputStream.bufferedReader().readText()
            check(tesseract.waitFor() == 0) { "tesseract failed on the frame" }
            val blocks = output.trim().split(Regex("\\n\\s*\\n")).filter { it.isNotBlank() }.map { block ->
                Text.TextBlock(block.lines().filter { it.isNotBlank() }.map { line ->
                    Text.Line(line.trim().split(Regex("\\s+")).map { Text.Element(it) })
                })
            }
            return Text(blocks)
        } finally {
            png.delete()
        }
    }
}
