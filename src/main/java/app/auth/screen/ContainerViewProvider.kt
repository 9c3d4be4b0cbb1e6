/*
 * Returns the LinearLayout with id containerId from the held AuthScreen, looked up anew on every
 * call.
 */
package app.auth.screen

import android.widget.LinearLayout
import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.auth.AuthScreen

internal class ContainerViewProvider(
    private val screen: AuthScreen
) : () -> LinearLayout {

    override fun invoke(): LinearLayout {
        return screen.findViewById(R.id.containerId)
    }
}
