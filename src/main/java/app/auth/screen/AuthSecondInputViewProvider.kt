/*
 * Supplies the screen's second InputView, found by id secondInputId, as a function called with no
 * arguments.
 */
package app.auth.screen

import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.auth.AuthScreen
import uz.myid.android.sdk.ui.component.InputView

internal class AuthSecondInputViewProvider(
    private val screen: AuthScreen
) : () -> InputView {

    override fun invoke(): InputView {
        return screen.findViewById(R.id.secondInputId)
    }
}
