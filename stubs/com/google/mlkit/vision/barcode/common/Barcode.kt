// Stand-in for ML Kit's com.google.mlkit.vision.barcode.common.Barcode (ML Kit is not served
// here): a code the barcode scanner stand-in decoded with ZXing, with its text as rawValue.
package com.google.mlkit.vision.barcode.common

/**
 * Only rawValue; ML Kit's Barcode also gives format, box and displayValue.
 */
class Barcode internal constructor(val rawValue: String?) {
    companion object {
        const val FORMAT_QR_CODE = 256
        const val FORMAT_AZTEC = 4096
    }
}
