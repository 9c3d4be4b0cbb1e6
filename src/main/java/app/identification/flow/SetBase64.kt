package app.identification.flow

import android.graphics.Bitmap
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

/**
 * The bitmap and token may be null; the count comes from the screen's sensor counter.
 */
data class SetBase64(
    val context: IdentificationScreen,
    val imageBitmap: Bitmap?,
    val sensorEventChangedCount: Int,
    val rcToken: String?
) : ViewAction()
