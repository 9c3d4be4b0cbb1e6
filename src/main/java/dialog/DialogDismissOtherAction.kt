/*
 * Acts as a no-argument function that runs the DriverLicenseDocumentAction callback first, then
 * hides the dialog.
 */
package dialog

import android.app.Dialog
import app.auth.screen.DriverLicenseDocumentAction

internal class DialogDismissOtherAction(
    private val callback: DriverLicenseDocumentAction,
    private val dialog: Dialog
) : Function0<Unit> {
    override fun invoke() {
        // If the callback throws, hide is skipped and the dialog stays shown.
        callback()
        dialog.hide()
    }
}
