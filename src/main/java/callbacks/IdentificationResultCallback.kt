package callbacks

import androidx.activity.result.ActivityResult
import uz.myid.android.sdk.presentation.document.DocumentDetectionScreen

/**
 * Passes identification's result code and data on to whoever started the document screen.
 */
class IdentificationResultCallback(
    private val screen: DocumentDetectionScreen
) : (ActivityResult) -> Unit {
    override fun invoke(result: ActivityResult) {
        screen.setResult(result.resultCode, result.data)
        screen.finish()
    }
}
