/*
 * Looks up the check box with id checkBoxId in the held AuthScreen each time it is invoked.
 */
package app.auth.screen

import android.widget.CheckBox
import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.auth.AuthScreen

internal class AuthCheckBoxProvider(
    private val screen: AuthScreen
) : () -> CheckBox {

    override fun invoke(): CheckBox {
        return screen.findViewById(R.id.checkBoxId)
    }
}
