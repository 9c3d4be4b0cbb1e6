/*
 * Holds one HTTP client that every request function in this package sends through; it never
 * follows redirects and retargets requests when AppConfig.baseUrl is set. After a request,
 * handleResponse passes a response below 400 to a success handler and turns any other into an
 * AuthEvent, which handleFinal passes to an error handler. Success reaches the collector as a
 * ResponseWrapper and failure as an ErrorResponse. statusFlow and uploadImage run such requests on
 * Dispatchers.IO and emit a thrown exception as a value instead of rethrowing it.
 */
package app.auth

import android.content.Context
import android.graphics.Bitmap
import app.event.AuthEvent
import app.myid.flow.MyIdError
import config.AppConfig
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.api.createClientPlugin
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.Url
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import org.json.JSONObject
import result.ErrorResponse
import result.ResponseWrapper
import util.isValidJson

/**
 * Sends every request to AppConfig.baseUrl's protocol, host and port when it is set; the path
 * and query stay as the request names them.
 */
private val BaseUrl = createClientPlugin("BaseUrl") {
    onRequest { request, _ ->
        if (AppConfig.baseUrl.isNotEmpty()) {
            val base = Url(AppConfig.baseUrl)
            request.url.protocol = base.protocol
            request.url.host = base.host
            request.url.port = base.port
        }
    }
}

/**
 * The identity server's client: the requests' flows and the handling of their responses.
 */
class AuthRepository {

    val httpClient = HttpClient(CIO) {
        // The authorisation answers with a redirect whose Location carries the code: it is
        // read, not followed.
        followRedirects = false
        install(BaseUrl)
    }

    fun authHttpClient(): HttpClient = httpClient

    /**
     * A response below 400 (the redirect too) goes to [paceHandler] and null comes back; any
     * other becomes an [AuthEvent] whose error (103) carries the body's "message", or the body.
     */
    suspend fun handleResponse(
        response: HttpResponse,
        paceHandler: suspend (HttpResponse) -> Unit,
    ): AuthEvent? {
        // With redirects off, a 3xx answer counts as success here; for example, the
        // authorization's 302 reaches the pace handler.
        if (response.status.value < 400) {
            paceHandler(response)
            return null
        }
        val body = response.bodyAsText()
        // Example: the body {"message":"Limit"} gives "Limit", while a JSON object without
        // message, or plain text, keeps the whole body as the message.
        val message = if (isValidJson(body)) JSONObject(body).optString("message", body) else body
        return AuthEvent(response, MyIdError(message, 103))
    }

    /**
     * Hands a failed response's event to [eventHandler].
     */
    suspend fun handleFinal(result: AuthEvent?, eventHandler: suspend (AuthEvent) -> Unit) {
        // A null result means handleResponse already passed the response on as a success, so
        // nothing is sent.
        if (result != null) eventHandler(result)
    }

    suspend fun handleStatus(listener: FlowCollector<Any?>, body: Any?, response: HttpResponse) {
        // The wrapper carries the parsed body and the status, plus the raw response for handlers
        // that need more of it.
        listener.emit(ResponseWrapper(ResponseWrapper.Data(body, response.status), response))
    }

    suspend fun emitFinal(collector: FlowCollector<Any?>, body: Any?, response: HttpResponse) {
        handleStatus(collector, body, response)
    }

    suspend fun emitError(collector: FlowCollector<Any?>, error: MyIdError) {
        collector.emit(ErrorResponse(error))
    }

    suspend fun handleError(eventCollector: FlowCollector<Any?>, error: MyIdError) {
        emitError(eventCollector, error)
    }

    /**
     * handleError and handleEvent both emit only the MyIdError as an ErrorResponse; the event's
     * response is not passed on.
     */
    suspend fun handleEvent(eventCollector: FlowCollector<Any?>, event: AuthEvent) {
        emitError(eventCollector, event.error)
    }

    /**
     * The job's status; a request that throws ends as an [ErrorResponse].
     */
    fun statusFlow(jobId: String): Flow<Any?> =
        flow(StatusRequestCoroutine(jobId, this))
            .catch { ErrorEmitter.emit(this, it) }
            .flowOn(Dispatchers.IO)

    /**
     * Uploads the bitmap as a zip named by the job's key id and locked with the request's
     * signature; a request that throws ends as an [ErrorResponse].
     */
    fun uploadImage(context: Context, bitmap: Bitmap, keyId: String?, signature: String?): Flow<Any?> =
        flow { uploadZip(this@AuthRepository, context, bitmap, signature, keyId.orEmpty(), this) }
            .catch { emitMappedError(this, it) }
            .flowOn(Dispatchers.IO)
}

typealias DataSource = AuthRepository
