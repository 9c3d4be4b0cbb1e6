package app.vision

import uz.myid.android.sdk.presentation.document.DocumentDetectionScreen

/**
 * Forwards a recognized PINFL and date of birth to the document detection screen.
 */
class PinflCallback(
    private val processor: PassportAnalyzer,
) : (String, String) -> Unit {
    override operator fun invoke(pinfl: String, dob: String) {
        // The processor's listener must be a DocumentDetectionScreen, otherwise this cast throws
        // ClassCastException.
        val listener = processor.listener as DocumentDetectionScreen
        listener.startIdentification(pinfl, dob)
    }
}
