/*
 * Returns the ImageView with id imageId from the held AuthScreen, looked up anew on every call.
 */
package app.auth.screen

import android.widget.ImageView
import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.auth.AuthScreen

internal class AuthImageViewProvider(
    private val screen: AuthScreen
) : () -> ImageView {

    override fun invoke(): ImageView {
        return screen.findViewById(R.id.imageId)
    }
}
