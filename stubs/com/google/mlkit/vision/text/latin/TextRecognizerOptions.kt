// Stand-in for ML Kit's com.google.mlkit.vision.text.latin.TextRecognizerOptions (ML Kit is not
// served here): the Latin-script recognizer's options, read by Debian's tesseract-ocr (English).
package com.google.mlkit.vision.text.latin

/**
 * Only DEFAULT_OPTIONS exists here; ML Kit's class also has a Builder.
 */
class TextRecognizerOptions private constructor() {
    companion object {
        @JvmField
        val DEFAULT_OPTIONS = TextRecognizerOptions()
    }
}
