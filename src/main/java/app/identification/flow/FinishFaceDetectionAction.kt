/*
 * Packs closing the face detection screen into a no-argument function that callers can run without
 * the screen.
 */
package app.identification.flow

import uz.myid.android.sdk.presentation.identification.FaceDetectionScreen

internal class FinishFaceDetectionAction(private val screen: FaceDetectionScreen) : () -> Unit {
    /**
     * Closes the face capture screen.
     */
    override fun invoke() {
        screen.finish()
    }


}
