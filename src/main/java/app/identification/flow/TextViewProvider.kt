/*
 * Resolves the identification screen's text view by resource id each time it is invoked.
 */
package app.identification.flow

import android.widget.TextView
import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

internal class TextViewProvider(private val screen: IdentificationScreen) : () -> TextView? {
    /**
     * Returns the screen's `TextView`.
     */
    override fun invoke(): TextView? {
        // Null until a layout holding this id is set.
        return screen.findViewById<TextView>(R.id.text_view)
    }


}
