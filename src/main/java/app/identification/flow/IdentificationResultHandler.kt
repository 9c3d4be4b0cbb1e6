package app.identification.flow

import androidx.lifecycle.viewModelScope
import config.AppConfig
import dto.StatusResponse
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.launch
import app.myid.flow.MyIdError
import result.ResponseWrapper

/**
 * Handles a successful response of the status request: on `Accepted` identification is
 * started again, with a non-empty access token the identification request is launched,
 * otherwise an error is shown.
 */
internal class IdentificationResultHandler(
    private val viewModel: IdentificationViewModel,
    private val pinfl: String
) : (Any?) -> Unit {
    /**
     * Processes the server response to the status check:
     * - `Accepted` starts identification again;
     * - a non-empty access token shows the loader and launches `IdentificationRequest`;
     * - otherwise an error message (with the server message if available) is shown.
     *
     * @param data Wrapped response from the status endpoint.
     */
    override fun invoke(data: Any?) {
        // The cast throws unless a ResponseWrapper is passed. A null body is tolerated, because
        // every body access below uses a nullable cast.
        val response = data as ResponseWrapper
        val tokenType = (response.data.body as StatusResponse?)?.tokenType

        val accessToken = (response.data.body as StatusResponse?)?.accessToken

        when {
            // This is checked first, so a 202 status restarts identification even when the body
            // also carries a token.
            response.data.status == HttpStatusCode.Accepted
            -> viewModel.startIdentification(pinfl, false)

            !accessToken.isNullOrEmpty() -> {
                // Type and token are joined with one space: "Bearer" and "abc" give "Bearer abc".
                val combined = "$tokenType $accessToken"
                // A body without a comparison falls back to 0.0.
                val comparison = (response.data.body as StatusResponse?)?.comparison ?: 0.0
                viewModel.updateState(
                    loading = true,
                    loadingMessage = when (AppConfig.locale.language) {
                        "en" -> "Identification is in progress"
                        "ru" -> "Проводится идентификация"
                        else -> "Identifikatsiya amalga oshirilmoqda"
                    },
                )

                viewModel.viewModelScope.launch {
                    IdentificationRequest(viewModel, combined, comparison).run()
                }
            }

            else -> {
                val rawMessage = (response.data.body as StatusResponse?)?.message
                val rawCode = (response.data.body as StatusResponse?)?.code

                // A null server message becomes empty, so the empty check further down can supply
                // a generic text.
                var userMessage = rawMessage.orEmpty()
                // If this check passes, the raw message is kept in parentheses after a localized
                // prefix.
                if (userMessage.isBlank()) {
                    userMessage = when (AppConfig.locale.language) {
                        "en" -> "Acme internal error. Call the number 70 5550123 ("
                        "ru" -> "Внутренняя ошибка. Обратитесь по номеру 70 5550123 ("
                        else -> "Acme ichki xatolik. 70 5550123 raqam orqali bog'laning ("
                    } + rawMessage.orEmpty() + ")"
                }
                // This only applies when the message was null or empty and was not wrapped above.
                if (userMessage.isEmpty()) {
                    userMessage = when (AppConfig.locale.language) {
                        "en" -> "Invalid request. Call the number 70 5550123"
                        "ru" -> "В запросе не переданы необходимые параметры. Обратитесь по номер 70 5550123"
                        else -> "Barcha kerakli parametrlar so'rovda yuborilmadi. 70 5550123 raqam orqali bog'laning"
                    }
                }

                // The server's code is used when present, and 103 only when the body has no code.
                viewModel.updateState(
                    exception = MyIdError(
                        message = userMessage,
                        code = rawCode ?: 103, // используем код сервера, иначе 103
                    ),
                )
            }
        }
    }
}
