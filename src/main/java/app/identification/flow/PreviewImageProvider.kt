/*
 * Looks up the identification screen's preview ImageView by resource id each time it is invoked.
 */
package app.identification.flow

import android.widget.ImageView
import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

internal class PreviewImageProvider(private val screen: IdentificationScreen) : () -> ImageView? {
    /**
     * Returns the screen's preview `ImageView`.
     */
    override fun invoke(): ImageView? {
        // Null when the current layout has no view with this id.
        return screen.findViewById<ImageView>(R.id.preview_image)
    }


}
