/*
 * Asks the authorization endpoint for a code with a GET request. The client id,
 * response_type=code, a fixed scope and method=strong go as query parameters. The locale's
 * language goes as Content-Language and, when given, the authorization value as the Authorization
 * header. Since redirects are not followed, a 3xx answer counts as success and goes to
 * StatusSendCoroutine; a status of 400 or more reaches the collector as an ErrorResponse through
 * emitAuthorizationError.
 */
package app.auth

import config.AppConfig
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.URLProtocol
import io.ktor.http.path
import kotlinx.coroutines.flow.FlowCollector
import model.Environment

internal suspend fun requestAuthorization(
    authRepository: AuthRepository,
    resultClientId: String,
    resultFlowCollector: FlowCollector<Any?>,
    authorization: String? = null,
) {
    val httpClient = authRepository.httpClient
    val response = httpClient.request {
        url {
            this.protocol = URLProtocol.HTTPS
            host = if (AppConfig.buildMode == Environment.DEBUG) {
                "dev.auth-service.example"
            } else {
                "auth-service.example"
            }
            path(
                "api",
                "v1",
                "oauth2",
                "authorization"
            )
        }
        method = HttpMethod.Get
        headers {
            append(
                HttpHeaders.ContentLanguage,
                AppConfig.locale.language
            )
            // A null authorization sends no Authorization header at all; ApiRequest passes its
            // status token here, such as "Bearer abc".
            authorization?.let { append(HttpHeaders.Authorization, it) }
        }
        parameter(
            "client_id",
            resultClientId
        )
        parameter(
            "response_type",
            "code"
        )
        parameter(
            "scope",
            "address,contacts,doc_data,common_data"
        )
        parameter(
            "method",
            "strong"
        )
    }

    authRepository.handleFinal(
        result = authRepository.handleResponse(
            response = response,
            paceHandler = StatusSendCoroutine(
                client = authRepository,
                listener = resultFlowCollector,
            )
        ),
        eventHandler = {
            emitAuthorizationError(
                authRepository = authRepository,
                resultFlowCollector = resultFlowCollector,
                resultEvent = it
            )
        }
    )
}
