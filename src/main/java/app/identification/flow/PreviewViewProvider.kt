package app.identification.flow

import androidx.camera.view.PreviewView
import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

internal class PreviewViewProvider(
    private val screen: IdentificationScreen
) : () -> PreviewView? {
    /**
     * Returns the `PreviewView` for displaying the live camera feed,
     * obtained by resource id.
     */
    override fun invoke(): PreviewView? {
        // The view is looked up on every call. The result is null when the current layout has no
        // preview_view.
        return screen.findViewById<PreviewView>(R.id.preview_view)
    }


}
