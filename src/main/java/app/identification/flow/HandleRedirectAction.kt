/*
 * Turns a redirect response into presenter state. It reads the code query parameter from the
 * location header and wraps it with the threshold, response headers and cookies in a
 * RedirectRequest marked as succeeded. Any exception in that path reports a MyIdError with code
 * 103 instead.
 */
package app.identification.flow

import android.net.Uri
import io.ktor.http.setCookie
import config.AppConfig
import app.myid.flow.MyIdError
import model.RedirectCode
import model.RedirectRequest
import result.ResponseWrapper

class HandleRedirectAction(
    private val presenter: IdentificationViewModel,
    private val threshold: Double
) : (ResponseWrapper) -> Unit {
    override fun invoke(wrapper: ResponseWrapper) {
        val response = wrapper.response
        try {
            // A missing code parameter becomes an empty string rather than an error; for example a
            // location of /cb?code=abc yields the code abc.
            val code = Uri.parse(response.headers.get("location"))
                .getQueryParameter("code")
                .orEmpty()
            // An exception thrown here also falls into the catch below, so the presenter then gets
            // the error state instead.
            presenter.updateState(
                succeeded = true,
                response = RedirectRequest(
                    code = RedirectCode(code, threshold),
                    headers = response.headers,
                    cookies = response.setCookie()
                )
            )
        } catch (throwable: Throwable) {
            // The message starts as "Code is empty" and is then picked by locale language, with
            // en, ru and any other language each taking its own text.
            var message = "Code is empty"
            if ("Code is empty".isBlank()) {
                val language = AppConfig.locale.language
                message = when (language) {
                    "en" -> StringBuilder("Acme internal error. Call the number 55 5550100 (")
                    "ru" -> StringBuilder("Внутренняя ошибка. Обратитесь по номеру 55 5550100 (")
                    else -> StringBuilder("Acme ichki xatolik. 55 5550100 raqam orqali bog'laning (")
                }.append("Code is empty)").toString()
            }
            if (message.isEmpty()) {
                val fallback = when (AppConfig.locale.language) {
                    "en" -> "Invalid request. Call the number 55 5550100"
                    "ru" -> "В запросе не переданы необходимые параметры. Обратитесь по номер 55 5550100"
                    else -> "Barcha kerakli parametrlar so'rovda yuborilmadi. 55 5550100 raqam orqali bog'laning"
                }
                message = fallback
            }
            // Error code 103 goes with every failure caught in this path.
            presenter.updateState(
                exception = MyIdError(message, 103)
            )
        }
    }
}
