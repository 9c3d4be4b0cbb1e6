/*
 * Fetches session settings for the configured client id and passes each value to observeFlow. The
 * request runs on the IO dispatcher, and upstream errors are emitted through ErrorEmitter instead
 * of being thrown. collectLatest cancels an observeFlow call that is still running once a newer
 * value arrives.
 */
package app.identification.flow

import app.auth.fetchSettingsFlow
import app.auth.ErrorEmitter
import config.AppConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class LoadSessionCoroutine(
    private val presenter: IdentificationViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val url = AppConfig.clientId
        val api = presenter.api
        val flow = flow { fetchSettingsFlow(api, url, this) }
        val catching = flow.catch { ErrorEmitter.emit(this, it) }
        val withDispatcher = catching.flowOn(Dispatchers.IO)
        withDispatcher.collectLatest { observeFlow(it, presenter) }
    }
}
