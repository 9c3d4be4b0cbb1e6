/*
 * Packs closing the identification screen into a no-argument function that callers can run without
 * the screen.
 */
package app.identification.flow

import uz.myid.android.sdk.presentation.identification.IdentificationScreen

internal class FinishIdentificationAction(private val screen: IdentificationScreen) : () -> Unit {
    /**
     * Closes the identification screen.
     */
    override fun invoke() {
        screen.finish()
    }


}
