/*
 * Returns the auth screen's ButtonView found by id, repeating the lookup on every invocation.
 */
package app.auth.screen

import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.auth.AuthScreen
import uz.myid.android.sdk.ui.component.ButtonView

class ButtonViewLookup(private val screen: AuthScreen) : () -> ButtonView {
    override fun invoke(): ButtonView = screen.findViewById(R.id.button)
}
