/*
 * Function object that finds the imgCheck ImageView on the face detection screen on each call, or
 * null if absent.
 */
package app.identification.flow

import android.widget.ImageView
import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.identification.FaceDetectionScreen

class FaceOverlayImageViewLookup(
    private val screen: FaceDetectionScreen
) : () -> ImageView? {
    override fun invoke(): ImageView? {
        return screen.findViewById<ImageView>(R.id.imgCheck)
    }
}
