package app.identification.flow

import uz.myid.android.sdk.presentation.identification.FaceDetectionScreen
import util.MessageUtils

internal class ShowFaceDetectionErrorAction(private val screen: FaceDetectionScreen) : () -> Unit {
    /**
     * Passes the screen's `callLabel` text to `MessageUtils.show`.
     */
    override fun invoke() {
        // The cast throws if callLabel holds null or a value that is not a String.
        MessageUtils.show(
            screen,
            screen.callLabel.value as String
        )
    }

}
