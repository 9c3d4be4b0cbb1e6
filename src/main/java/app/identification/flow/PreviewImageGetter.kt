/*
 * Looks up the previewImage view in the identification screen on every call, as a function
 * returning ImageView.
 */
package app.identification.flow

import android.widget.ImageView
import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

class PreviewImageGetter(
    private val screen: IdentificationScreen
) : () -> ImageView {
    
    override fun invoke(): ImageView {
        return screen.findViewById(R.id.previewImage)
    }
}
