/*
 * Reads an HTTP response body, takes an optional "job_id" string from it, and passes that value
 * together with the response to AuthRepository.handleStatus. A parse failure never stops the
 * handoff, so handleStatus runs for every response.
 */
package app.auth

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONException
import org.json.JSONObject
import util.isValidJson

internal class JobIdParser(
    private val client: AuthRepository,
    private val listener: FlowCollector<Any?>
) :
    (suspend (HttpResponse) -> Unit) {
    override suspend operator fun invoke(result: HttpResponse) {
        val raw = result.bodyAsText()

        var jobId: String? = null

        try {
            // An empty or non-JSON body skips parsing and leaves jobId null.
            if (!raw.isNullOrEmpty() && isValidJson(raw)) {
                val root = JSONObject(raw)
                // A missing or empty "job_id" becomes null, so {"job_id":""} and {} both yield
                // null, while {"job_id":"abc"} yields "abc".
                jobId = root.optString("job_id", "").ifEmpty { null }
            }
        } catch (ignored: JSONException) {
        }

        client.handleStatus(listener, jobId, result)
    }
}
