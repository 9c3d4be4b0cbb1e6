/*
 * Runs ML Kit Latin text recognition on each camera frame and walks the result by block, line and
 * element. Element texts are concatenated without separators. After every element, the growing
 * string is passed with AppConfig.scanOptions to RequestHelper.send, whose callback starts
 * identification on the listener cast to DocumentDetectionScreen.
 */
package app.vision

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import config.AppConfig
import imagecapture.ImageAnalyzer
import request.RequestHelper
import uz.myid.android.sdk.presentation.document.DocumentDetectionScreen

/**
 * Detects and parses text from an image.
 */
class TextRecognitionProcessor(
    context: Context,
    private val listener: DocumentAnalyzerHost
) : ImageAnalyzer(context) {
    private val textRecognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
    private var recognizedText = ""
    private val helper = RequestHelper()

    override fun detect(image: InputImage): Task<Text> = textRecognizer.process(image)

    override fun onResult(results: Any, width: Float, height: Float) {
        results as Text
        // Reset per result, so the string only holds text from the current frame.
        recognizedText = ""
        for (block in results.textBlocks) {
            for (line in block.lines) {
                for (element in line.elements) {
                    recognizedText += element.text
                    // Elements "AB" then "123" cause two sends: first "AB", then "AB123".
                    helper.send(recognizedText, AppConfig.scanOptions) { pinfl: String, dob: String ->
                        (listener as DocumentDetectionScreen).startIdentification(pinfl, dob)
                    }
                }
            }
        }
    }

    override fun onError(e: Throwable) {}

    /**
     * Sets the inherited shutdown and processing flags before closing the recognizer.
     */
    override fun stop() {
        executor.shutdown.set(true)
        processing = true
        textRecognizer.close()
    }
}
