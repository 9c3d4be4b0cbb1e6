/*
 * Wraps requestAuthorization as a flow block: collecting it sends the authorization request with
 * AppConfig.clientId, and whatever that call emits goes to the same collector.
 */
package app.auth

import config.AppConfig
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow block of the authorisation that follows the job's status: the status token
 * ([query], e.g. "Bearer abc") goes as the Authorization header, and the redirect's code comes
 * back. [sessionToken] is not sent.
 */
internal class ApiRequest(
    private val api: AuthRepository,
    sessionToken: String,
    private val query: String,
) : suspend (FlowCollector<Any?>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<Any?>) {
        requestAuthorization(api, AppConfig.clientId, collector, query)
    }
}
