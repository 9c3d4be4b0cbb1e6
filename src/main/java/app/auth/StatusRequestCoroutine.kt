/*
 * Polls the authentication request status for one job id and emits the outcome into a flow
 * collector. The job id is wrapped in JSON, encrypted off the main thread, and sent in a JSON POST
 * whose body holds only the encrypted data. The request runs on the repository's HTTP client. The
 * response then goes through two steps in a fixed order: AuthRepository.handleResponse parses it
 * with parseToken, and handleFinal takes the parsed result and emits it with emitResultCollector.
 */
package app.auth

import common.JsonObject
import config.AppConfig
import model.Environment
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import payload.EncryptedPayload
import payload.JobIdWrapper

internal class StatusRequestCoroutine(
    private val jobId: String,
    private val statusListener: AuthRepository,
) :
    (suspend (FlowCollector<Any?>) -> Unit) {

    override suspend operator fun invoke(listener: FlowCollector<Any?>) {
        var requestJson = ""
        try {
            // A null wrapped value is sent as an empty job_id, and if serialization throws,
            // requestJson stays empty and that empty string is still encrypted.
            requestJson = JsonObject("job_id" to (JobIdWrapper(jobId).getValue() ?: "")).toString()
        } catch (ignored: Throwable) {
        }
        // Encryption runs on the IO dispatcher so the caller's dispatcher is not blocked.
        val encryptedPayload: EncryptedPayload = withContext(Dispatchers.IO) {
            encrypt(requestJson)
        }
        val statusClient = statusListener.httpClient
        val httpRequest = HttpRequestBuilder().apply {

            // The host depends on AppConfig.buildMode, and DEBUG selects the dev host.
            url(
                "https://" +
                    (if (AppConfig.buildMode == Environment.DEBUG) "dev.veripass.example" else "veripass.example") +
                    "/api" +
                    "/v1/authentication/sdk-authentication-request-status"
            )

            contentType(ContentType.Application.Json)

            // The Content-Language header carries the language code of AppConfig.locale.
            header(HttpHeaders.ContentLanguage, AppConfig.locale.language)

            var requestBody = ""
            try {
                // If building the wrapper JSON throws, an empty body is sent.
                requestBody = JsonObject("encrypted_data" to encryptedPayload.encryptedData).toString()
            } catch (ignored: Throwable) {
            }
            setBody(requestBody)

            method = HttpMethod.Post
        }

        // The request is executed with the repository's shared client, and the full response is
        // awaited before parsing.
        val httpResult =
            HttpStatement(httpRequest, statusClient).execute()

        // The response is parsed first, and then the parsed result is handed to handleFinal to emit
        // the token.
        val parser = statusListener.handleResponse(httpResult) {
            parseToken(statusListener, listener, it)
        }

        statusListener.handleFinal(parser) {
            emitResultCollector(it, statusListener, listener)
        }
    }
}
