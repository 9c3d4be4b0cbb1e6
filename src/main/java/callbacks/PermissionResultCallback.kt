package callbacks

import android.content.Intent
import uz.myid.android.sdk.presentation.document.DocumentDetectionScreen

class PermissionResultCallback(
    private val screen: DocumentDetectionScreen
) : (Boolean) -> Unit {
    /**
     * A granted camera permission binds the camera; a refused one closes the screen with result
     * 102.
     */
    override fun invoke(granted: Boolean) {
        if (granted) {
            screen.bindCamera()
        } else {
            screen.setResult(102, Intent())
            screen.finish()
        }
    }
}
