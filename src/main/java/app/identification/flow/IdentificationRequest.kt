/*
 * Sends one API request for the query, using the ViewModel's client and session token, and maps
 * failures to emitted values through emitMappedError. The request and the catch run on
 * Dispatchers.IO. Each emitted value goes to a new ProgressFlowCollector built with the threshold,
 * and collectLatest cancels unfinished handling when a newer value arrives.
 */
package app.identification.flow

import app.auth.ApiRequest
import app.auth.emitMappedError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class IdentificationRequest(
    private val viewModel: IdentificationViewModel,
    private val query: String,
    private val threshold: Double
) {
    
    suspend fun run() {
        val api = viewModel.api
        val sessionToken = viewModel.sessionToken
        
        flow(ApiRequest(api, sessionToken, query))
            .catch { emitMappedError(this, it) }
            .flowOn(Dispatchers.IO)
            .collectLatest { ProgressFlowCollector(viewModel, threshold)(it) }
    }
}
