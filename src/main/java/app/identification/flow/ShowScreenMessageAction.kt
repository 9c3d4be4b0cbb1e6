/*
 * Shows a message on the identification screen through MessageUtils, passing the screen's current
 * supportPhone value.
 */
package app.identification.flow

import util.MessageUtils
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

class ShowScreenMessageAction(
    private val screen: IdentificationScreen
) : () -> Unit {
    override fun invoke() {
        MessageUtils.show(screen, screen.supportPhone.value)
    }
}
