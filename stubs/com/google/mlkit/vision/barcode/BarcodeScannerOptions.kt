// Stand-in for ML Kit's com.google.mlkit.vision.barcode.BarcodeScannerOptions (ML Kit is not
// served here): the formats the barcode scanner stand-in looks for (QR code, Aztec).
// enableAllPotentialBarcodes changes nothing: ZXing reports only codes it decodes.
package com.google.mlkit.vision.barcode

class BarcodeScannerOptions private constructor(internal val formats: List<Int>) {
    class Builder {
        /**
         * ML Kit defaults to all formats; this list starts empty.
         */
        private var formats = emptyList<Int>()

        fun setBarcodeFormats(format: Int, vararg moreFormats: Int) = apply { formats = listOf(format) + moreFormats.toList() }

        fun enableAllPotentialBarcodes() = this

        fun build() = BarcodeScannerOptions(formats)
    }
}
