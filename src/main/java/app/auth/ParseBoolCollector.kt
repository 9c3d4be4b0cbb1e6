/*
 * Reads the response body as text, parses it to a boolean and has the repository emit that value
 * with the response.
 */
package app.auth

import app.parsing.parseBoolValue
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun parseBoolCollector(
    service: AuthRepository,
    collector: FlowCollector<Any?>,
    response: HttpResponse,
) {
    val body = response.bodyAsText()
    val parsed: Boolean = parseBoolValue(body)
    service.emitFinal(collector, parsed, response)
}
