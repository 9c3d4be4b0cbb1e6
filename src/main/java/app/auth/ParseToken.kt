/*
 * Reads the status response's body into a StatusResponse, or into null when the body is empty, not
 * a JSON object, or malformed. The result is always emitted with the response through emitFinal,
 * so the collector gets a value even for an unreadable body.
 */
package app.auth

import util.isValidJson
import dto.StatusResponse
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONException
import org.json.JSONObject

internal suspend fun parseToken(
    service: AuthRepository,
    collector: FlowCollector<Any?>,
    response: HttpResponse,
) {
    val text: String? = response.bodyAsText()
    val parsed: StatusResponse? = try {
        // Null, empty or non-object text gives a null result instead of an exception.
        if (!text.isNullOrEmpty() && isValidJson(text)) {
            val obj = JSONObject(text)
            // Missing or empty strings become null, and a missing comparison_value reads as 0.0.
            val accessToken = obj.optString("access_token", "").ifEmpty { null }
            val tokenType = obj.optString("token_type", "").ifEmpty { null }
            val comparison = obj.optDouble("comparison_value", 0.0)
            val note = obj.optString("result_note", "").ifEmpty { null }
            // -1 marks a missing result_code, so a -1 sent by the server also becomes null.
            val code = obj.optInt("result_code", -1)
            StatusResponse(
                accessToken,
                tokenType,
                comparison,
                note,
                if (code == -1) null else code,
            )
        } else {
            null
        }
    } catch (e: JSONException) {
        // A JSONException from building the object also gives null, so parsing never fails the
        // flow.
        null
    }
    service.emitFinal(collector, parsed, response)
}
