/*
 * Function object that finds the PreviewView on the face detection screen on each call, returning
 * null if absent.
 */
package app.identification.flow

import androidx.camera.view.PreviewView
import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.identification.FaceDetectionScreen

class PreviewViewLookup(
    private val screen: FaceDetectionScreen
) : () -> PreviewView? {
    override fun invoke(): PreviewView? {
        return screen.findViewById<PreviewView>(R.id.previewView)
    }
}
