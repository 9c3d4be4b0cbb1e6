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

/**
 * Reads the passport page's machine-readable zone from the live camera.
 */
class PassportAnalyzer(
    context: Context,
    val listener: DocumentAnalyzerHost
) : ImageAnalyzer(context) {
    private val textRecognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
    private var recognizedText = ""
    private val helper = RequestHelper()
    private val callback = PinflCallback(this)

    override fun detect(image: InputImage): Task<Text> = textRecognizer.process(image)

    override fun onResult(results: Any, width: Float, height: Float) {
        results as Text
        recognizedText = ""
        for (block in results.textBlocks) {
            for (line in block.lines) {
                for (element in line.elements) {
                    recognizedText += element.text
                    helper.send(recognizedText, AppConfig.scanOptions, callback)
                }
            }
        }
    }

    override fun onError(e: Throwable) {}

    override fun stop() {
        executor.shutdown.set(true)
        processing = true
        textRecognizer.close()
    }
}
