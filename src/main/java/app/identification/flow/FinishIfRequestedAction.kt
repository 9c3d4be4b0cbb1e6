/*
 * Function object that finishes the identification screen only while its isActive flag is true.
 */
package app.identification.flow

import uz.myid.android.sdk.presentation.identification.IdentificationScreen

class FinishIfRequestedAction(
    private val screen: IdentificationScreen
) : () -> Unit {
    override fun invoke() {
        if (screen.isActive) {
            screen.finish()
        }
    }
}
