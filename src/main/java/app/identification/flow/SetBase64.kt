/*
 * View action carrying the context, an optional bitmap, the sensor change count and an optional
 * reCAPTCHA token.
 */
package app.identification.flow

import android.graphics.Bitmap
import android.content.Context

data class SetBase64(
    val context: Context,
    val imageBitmap: Bitmap?,
    val sensorEventChangedCount: Int,
    val rcToken: String? = null
) : ViewAction()
