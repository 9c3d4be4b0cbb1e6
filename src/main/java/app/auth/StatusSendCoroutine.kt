/*
 * Passes the raw response body text, unparsed, and the response itself to
 * AuthRepository.handleStatus on behalf of a flow collector.
 */
package app.auth

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.flow.FlowCollector

internal class StatusSendCoroutine(
    private val client: AuthRepository,
    private val listener: FlowCollector<Any?>
) :
    (suspend (HttpResponse) -> Unit) {

    override suspend operator fun invoke(result: HttpResponse) {
        val body = result.bodyAsText()

        client.handleStatus(listener, body, result)
    }
}
