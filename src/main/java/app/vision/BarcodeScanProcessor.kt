/*
 * Runs each camera frame through an ML Kit scanner limited to QR and Aztec codes and joins the raw
 * values of the barcodes found. The joined string is passed with AppConfig.scanOptions to
 * RequestHelper.sendBatch. Its callback casts the listener to DocumentDetectionScreen and starts
 * identification with the PINFL and birth date it gets.
 */
package app.vision

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import config.AppConfig
import imagecapture.ImageAnalyzer
import request.RequestHelper
import uz.myid.android.sdk.presentation.document.DocumentDetectionScreen

/**
 * Detects and parses barcodes on image stream from the live camera.
 */
class BarcodeScanProcessor(
    context: Context,
    private val listener: DocumentAnalyzerHost
) : ImageAnalyzer(context) {

    private val scanner = BarcodeScanning.getClient(
        BarcodeScannerOptions.Builder()
            .setBarcodeFormats(Barcode.FORMAT_QR_CODE, Barcode.FORMAT_AZTEC)
            .enableAllPotentialBarcodes()
            .build()
    )

    private val helper = RequestHelper()

    override fun detect(image: InputImage): Task<MutableList<Barcode>> = scanner.process(image)

    override fun onError(e: Throwable) {}

    override fun onResult(results: Any, width: Float, height: Float) {
        results as MutableList<Barcode>
        // Barcodes without a raw value are dropped. With none left, the joined string is empty;
        // with several, they are joined by the default ", " separator.
        val values = results.mapNotNull { it.rawValue }
        val result = values.joinToString()
        helper.sendBatch(result, AppConfig.scanOptions) { pinfl: String, dob: String ->
            (listener as DocumentDetectionScreen).startIdentification(pinfl, dob)
        }
    }

    /**
     * Sets the inherited shutdown and processing flags before closing the scanner.
     */
    override fun stop() {
        executor.shutdown.set(true)
        processing = true
        scanner.close()
    }
}
