/*
 * Attaches two handlers to the source: UploadImageHandler gets successes, along with the view
 * model, context, bitmap and headers it needs for the upload, and ShowStatusAction gets failures.
 * onError is chained on the value that onSuccess returns.
 */
package app.identification.flow

import android.content.Context
import android.graphics.Bitmap
import result.FlowEventSource
import result.onError
import result.onSuccess

/**
 * Handles the task request's result: a job id starts the photo's upload (UploadImageHandler),
 * an error goes into the UI state.
 */
internal class ProcessBitmapCoroutine(
    private val viewModel: IdentificationViewModel,
    private val context: Context,
    private val bitmap: Bitmap,
    private val headersMap: Map<String, String>,
) : suspend (FlowEventSource) -> Unit {

    override suspend fun invoke(source: FlowEventSource) {
        source
            .onSuccess(UploadImageHandler(viewModel, context, bitmap, headersMap))
            .onError(ShowStatusAction(viewModel))
    }
}
