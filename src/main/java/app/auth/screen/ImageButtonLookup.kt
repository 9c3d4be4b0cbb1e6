/*
 * Looks up the screen's image button by id on every call, without caching the result.
 */
package app.auth.screen

import android.widget.ImageButton
import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.auth.AuthScreen

class ImageButtonLookup(private val screen: AuthScreen) : () -> ImageButton {
    override fun invoke(): ImageButton = screen.findViewById(R.id.imageButton)
}
