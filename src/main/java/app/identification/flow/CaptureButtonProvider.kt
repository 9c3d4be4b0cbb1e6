/*
 * Looks up the identification screen's capture button by resource id on every call, so no view is
 * cached.
 */
package app.identification.flow

import android.widget.ImageButton
import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

internal class CaptureButtonProvider(private val screen: IdentificationScreen) : () -> ImageButton? {
    /**
     * Returns the capture `ImageButton`.
     */
    override fun invoke(): ImageButton? {
        // Null when the screen's current layout holds no view with this id.
        return screen.findViewById<ImageButton>(R.id.capture_button)
    }


}
