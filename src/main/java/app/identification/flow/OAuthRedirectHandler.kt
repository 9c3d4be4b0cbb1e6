/*
 * Ignores the value it is called with and launches submitPhoto with the stored photo, variation
 * and sensor count. It runs in the view model's scope, so the caller is not blocked and the
 * submission is cancelled when the view model is cleared.
 */
package app.identification.flow

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Called with the authorisation's response when it came before the photo's submission: goes
 * on with the submission.
 */
internal class OAuthRedirectHandler(
    private val viewModel: IdentificationViewModel,
    private val context: Context,
    private val photoBitmap: Bitmap,
    private val variation: Int,
    private val sensorCounterValue: String,
) : (Any?) -> Unit {

    override fun invoke(data: Any?) {
        viewModel.viewModelScope.launch {
            submitPhoto(variation, context, photoBitmap, sensorCounterValue, viewModel)
        }
    }
}
