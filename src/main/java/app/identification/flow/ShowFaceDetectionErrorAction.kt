/*
 * Packs showing the face detection screen's callLabel text through MessageUtils into a no-argument
 * action.
 */
package app.identification.flow

import uz.myid.android.sdk.presentation.identification.FaceDetectionScreen
import util.MessageUtils

internal class ShowFaceDetectionErrorAction(private val screen: FaceDetectionScreen) : () -> Unit {
    /**
     * Passes the screen's `callLabel` text to `MessageUtils.show`.
     */
    override fun invoke() {
        // callLabel is read when the action runs, not when it is built.
        MessageUtils.show(
            screen,
            screen.callLabel
        )
    }

}
