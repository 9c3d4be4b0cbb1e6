/*
 * Runs the authorization request and feeds each result to processPhoto with the captured bitmap,
 * mode and token. The request runs as a cold flow on the IO dispatcher. Errors are turned into
 * emitted values rather than thrown, so processPhoto also sees failures.
 */
package app.identification.flow

import android.content.Context
import android.graphics.Bitmap
import app.auth.emitFlowError
import app.auth.requestAuthorization
import config.AppConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class LoadAndProcessCoroutine(
    private val mode: Int,
    private val context: Context,
    private val bitmap: Bitmap,
    private val token: String,
    private val presenter: IdentificationViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val url = AppConfig.clientId
        val api = presenter.api
        val flow = flow<Any?> { requestAuthorization(api, url, this) }
        // Only exceptions from the request above are caught here; errors thrown while processing
        // photos go to the caller.
        val catching = flow.catch { emitFlowError(this, it) }
        val withDispatcher = catching.flowOn(Dispatchers.IO)
        val observerJob: suspend (Any?) -> Unit = {
            processPhoto(
                it,
                presenter,
                context,
                bitmap,
                mode,
                token
            )
        }
        // collectLatest cancels a processPhoto call that is still running when a newer value
        // arrives.
        withDispatcher.collectLatest(observerJob)
    }
}
