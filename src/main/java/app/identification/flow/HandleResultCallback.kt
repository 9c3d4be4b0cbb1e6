/*
 * Reacts to the loading result on the identification screen. True binds the camera; false sets
 * result code 102 with an empty Intent and finishes the screen.
 */
package app.identification.flow

import android.content.Intent
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

class HandleResultCallback(
    private val screen: IdentificationScreen
) : (Boolean) -> Unit {
    override fun invoke(isLoadingFinished: Boolean) {
        if (isLoadingFinished) {
            screen.bindCamera()
        } else {
            val activity = screen
            activity.setResult(102, Intent())
            activity.finish()
        }
    }
}
