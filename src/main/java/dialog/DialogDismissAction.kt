/*
 * Acts as a no-argument function that runs the IdCardDocumentAction callback first, then hides the
 * dialog.
 */
package dialog

import android.app.Dialog
import app.auth.screen.IdCardDocumentAction

internal class DialogDismissAction(
    private val callback: IdCardDocumentAction,
    private val dialog: Dialog
) : Function0<Unit> {
    override fun invoke() {
        // If the callback throws, hide is skipped and the dialog stays shown.
        callback()
        dialog.hide()
    }
}
