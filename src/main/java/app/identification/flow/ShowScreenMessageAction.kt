package app.identification.flow

import util.MessageUtils
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

class ShowScreenMessageAction(
    private val screen: IdentificationScreen
) : () -> Unit {
    override fun invoke() {
        // The cast throws if supportPhone holds no String, including when it is null.
        MessageUtils.show(screen, screen.supportPhone.value as String)
    }
}
