/*
 * Builds and executes a POST to the mobile settings endpoint with the client id in a JSON body,
 * then hands the response to the repository's handlers, which feed results into the flow
 * collector. The host depends on the build mode, and the Content-Language header comes from the
 * configured locale.
 */
package app.auth

import config.AppConfig
import model.Environment
import common.JsonObject
import app.request.UrlEncoder
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun fetchSettingsFlow(
    service: AuthRepository,
    clientId: String,
    collector: FlowCollector<Any?>,
) {
    val httpClient = service.authHttpClient()
    // Any build mode other than DEBUG selects the production host.
    val baseHost = if (AppConfig.buildMode == Environment.DEBUG) "dev.sample-service.example" else "sample-service.example"
    val builder = HttpRequestBuilder()
    builder.url("https://$baseHost/api" + "/v1/mobile/settings")
    builder.contentType(ContentType.Application.Json)
    builder.header(HttpHeaders.ContentLanguage, AppConfig.locale.language)
    // The client id is URL-encoded before it goes into the JSON body.
    val encoder = UrlEncoder(clientId)
    var body = ""
    try {
        body = JsonObject("client_id" to encoder.encoded).toString()
    } catch (e: Throwable) {
        // a body that cannot be built is sent empty
    }
    builder.setBody(body)
    builder.method = HttpMethod.Post
    // The request is sent with the repository's client and completes before either handler runs.
    val response: HttpResponse = HttpStatement(builder, httpClient).execute()
    // handleResponse hands the response to parseBoolCollector; its result then goes to
    // handleFinal, whose callback emits the event's error.
    val checked = service.handleResponse(response) { parseBoolCollector(service, collector, it) }
    service.handleFinal(checked) { emitResultCollector(it, service, collector) }
}
