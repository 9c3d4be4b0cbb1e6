package app.auth

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.flow.FlowCollector

internal class StatusRetryCoroutine(
    private val client: AuthRepository,
    private val listener: FlowCollector<Any?>
) :
    (suspend (HttpResponse) -> Unit) {

    override suspend operator fun invoke(result: HttpResponse) {

        // Same handling as StatusSendCoroutine: the full body is read as text and then passed with
        // the response to handleStatus.
        val body = result.bodyAsText()

        client.handleStatus(listener, body, result)
    }
}
