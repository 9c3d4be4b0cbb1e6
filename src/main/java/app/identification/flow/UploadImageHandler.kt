package app.identification.flow

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import result.ResponseWrapper

/**
 * Called with a successful response that carries a key id.
 *
 * Starts the image upload with the context, bitmap, key id and the `X-Signature`
 * header (the request runs on IO) and passes each result to `FlowCollectorCoroutine`.
 */
internal class UploadImageHandler(
    private val viewModel: IdentificationViewModel,
    private val context: Context,
    private val bitmap: Bitmap,
    private val headers: Map<String, String>
) : (Any?) -> Unit {
    /**
     * @param data `ResponseWrapper` whose body is the key id.
     */
    override fun invoke(data: Any?) {
        // The cast throws unless a ResponseWrapper is passed. A null body gives a null key id,
        // which is still used for the upload.
        val response = data as ResponseWrapper
        // Extract the key ID from the response and start the upload
        val keyId = response.data.body as String?
        val value = headers["X-Signature"]
        viewModel.viewModelScope.launch {
            val flow = viewModel.api.uploadImage(context, bitmap, keyId, value)
            // The key id is passed as the collector's deviceUuid. collectLatest drops unfinished
            // handling when a newer result arrives.
            flow.collectLatest { FlowCollectorCoroutine(viewModel, keyId)(it) }
        }
    }
}
