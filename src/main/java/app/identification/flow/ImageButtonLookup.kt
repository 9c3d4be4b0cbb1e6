/*
 * Function object that finds the btnBack ImageButton on the face detection screen on each call, or
 * null if absent.
 */
package app.identification.flow

import android.widget.ImageButton
import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.identification.FaceDetectionScreen

class ImageButtonLookup(
    private val screen: FaceDetectionScreen
) : () -> ImageButton? {
    override fun invoke(): ImageButton? {
        return screen.findViewById<ImageButton>(R.id.btnBack)
    }
}
