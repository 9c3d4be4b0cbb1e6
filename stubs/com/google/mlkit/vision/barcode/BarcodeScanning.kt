// Stand-in for ML Kit's barcode scanning (com.google.mlkit.vision.barcode.BarcodeScanning and its
// BarcodeScanner; ML Kit is not served here): decodes the image's QR and Aztec codes for real with
// ZXing, on a background thread, each as a Barcode whose rawValue is the decoded text.
package com.google.mlkit.vision.barcode

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.multi.GenericMultipleBarcodeReader
import java.util.concurrent.Executors

object BarcodeScanning {
    @JvmStatic
    fun getClient(options: BarcodeScannerOptions) = BarcodeScanner(options)
}

class BarcodeScanner internal constructor(options: BarcodeScannerOptions) {
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * Formats missing from ZXING_FORMATS are dropped, so only QR and Aztec can be scanned, where
     * ML Kit reads many more.
     */
    private val hints = mapOf(
        DecodeHintType.POSSIBLE_FORMATS to options.formats.mapNotNull { ZXING_FORMATS[it] },
        DecodeHintType.TRY_HARDER to true,
    )

    @Suppress("DEPRECATION") // Tasks.call: still the plain way to run work on an executor as a Task
    fun process(image: InputImage): Task<MutableList<Barcode>> = Tasks.call(executor) { scan(image) }

    fun close() {
        executor.shutdown()
    }

    private fun scan(image: InputImage): MutableList<Barcode> {
        val bitmap = image.toBitmap()
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val binary = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))
        return try {
            GenericMultipleBarcodeReader(MultiFormatReader()).decodeMultiple(binary, hints)
                .mapTo(mutableListOf()) { Barcode(it.text) }
        } catch (e: NotFoundException) {
            mutableListOf()
        }
    }

    private companion object {
        val ZXING_FORMATS = mapOf(
            Barcode.FORMAT_QR_CODE to BarcodeFormat.QR_CODE,
            Barcode.FORMAT_AZTEC to BarcodeFormat.AZTEC,
        )
    }
}
