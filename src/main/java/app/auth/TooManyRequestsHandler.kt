/*
 * Converts a failed authentication event into an error and emits it through
 * AuthRepository.emitError. Only a 429 Too Many Requests response has its body read, and that body
 * is turned into a MyIdError. Every other status reuses the error already carried by the event.
 */
package app.auth

import app.myid.flow.MyIdError
import config.AppConfig
import app.event.AuthEvent
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject
import util.isValidJson

internal class TooManyRequestsHandler(
    private val repository: AuthRepository,
    private val collector: FlowCollector<Any?>
) :
    (suspend (AuthEvent) -> Unit) {
    override suspend operator fun invoke(event: AuthEvent) {
        // For any status other than 429 the body is never read.
        val error = if (event.response.status != HttpStatusCode.TooManyRequests) {
            event.error
        } else {
            val rawBody = event.response.bodyAsText()
            tooManyRequestsError(rawBody)
        }

        repository.emitError(collector, error)
    }

    /**
     * Builds the 429 error. The message is the body text, the ttl value from the body, or
     * localized fallback text. The code is 122 unless the try block throws.
     */
    private fun tooManyRequestsError(rawBody: String?): MyIdError {
        var rawBody = rawBody
        var dynamicMessage = "В запросе не переданы необходимые параметры. Обратитесь по номер 71 1234567"
        return try {
            if (!rawBody.isNullOrEmpty() && isValidJson(rawBody)) {

                val jsonObject = JSONObject(rawBody)
                // A missing ttl reads as 0 and leaves rawBody unchanged, so a body such as
                // {"ttl":30} becomes the message "30", while {"x":1} stays as the whole JSON text.
                val ttl = jsonObject.optLong("ttl", 0L)
                // A positive ttl becomes the error message instead of the raw body
                if (ttl > 0) {
                    rawBody = ttl.toString()
                }
            }

            val code: Int? = 122
            // A null body counts as an empty message.
            var message = rawBody ?: ""
            if (message.isBlank()) {
                // A blank body is replaced by an internal-error text picked by language code
                // ("en", "ru", any other code uses the third text), with the body in parentheses.
                // An empty body gives that text ending in "()".
                message = when (AppConfig.locale.language) {
                    "en" -> "VeriPass internal error. Call the number 71 1234567 ("
                    "ru" -> "Внутренняя ошибка. Обратитесь по номеру 71 1234567 ("
                    else -> "VeriPass ichki xatolik. 71 1234567 raqam orqali bog'laning ("
                } + rawBody.orEmpty() + ")"
            }
            if (message.isEmpty()) {
                message = when (AppConfig.locale.language) {
                    "en" -> "Invalid request. Call the number 71 1234567"
                    "ru" -> "В запросе не переданы необходимые параметры. Обратитесь по номер 71 1234567"
                    else -> "Barcha kerakli parametrlar so'rovda yuborilmadi. 71 1234567 raqam orqali bog'laning"
                }
            }

            MyIdError(message, code ?: 103)
        } catch (t: Throwable) {
            // Any throwable inside the try block yields the non-blank literal, which passes
            // straight through to dynamicMessage, so the result is "Ban parse error" with code
            // 103.
            val message = "Ban parse error"

            var parseMessage = message
            if (message.isBlank()) {
                parseMessage = when (AppConfig.locale.language) {
                    "en" -> "VeriPass internal error. Call the number 71 1234567 ("
                    "ru" -> "Внутренняя ошибка. Обратитесь по номеру 71 1234567 ("
                    else -> "VeriPass ichki xatolik. 71 1234567 raqam orqali bog'laning ("
                } + "$message)"
            }
            if (parseMessage.isEmpty()) {
                when (AppConfig.locale.language) {
                    "en" -> dynamicMessage = "Invalid request. Call the number 71 1234567"
                    "ru" -> {}
                    else -> dynamicMessage = "Barcha kerakli parametrlar so'rovda yuborilmadi. 71 1234567 raqam orqali bog'laning"
                }
            } else {
                dynamicMessage = parseMessage
            }

            MyIdError(dynamicMessage, 103)
        }
    }
}
