/*
 * Closes the auth screen when invoked, without setting any result here.
 */
package app.auth.screen

import uz.myid.android.sdk.presentation.auth.AuthScreen

/**
 * Closes the auth screen.
 */
internal class FinishAuthAction(private val screen: AuthScreen) : () -> Unit {

    override fun invoke() {
        screen.finish()
    }
}
