/*
 * Wires a flow event source for a captured photo. Success values go to OAuthRedirectHandler along
 * with the view model, context, bitmap, variation and sensor counter, and errors go to
 * ResultStateHandler.
 */
package app.identification.flow

import android.content.Context
import android.graphics.Bitmap
import result.FlowEventSource
import result.FlowLauncher

suspend fun processPhoto(
    flowValue: FlowEventSource,
    viewModel: IdentificationViewModel,
    context: Context,
    photoBitmap: Bitmap,
    variation: Int,
    sensorCounterValue: String,
) {
    FlowLauncher.onError(
        FlowLauncher.onSuccess(
            flowValue,
            OAuthRedirectHandler(
                viewModel,
                context,
                photoBitmap,
                variation,
                sensorCounterValue,
            ),
        ),
        ResultStateHandler(viewModel),
    )
}
