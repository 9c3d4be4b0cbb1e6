package model

import io.ktor.http.Cookie
import io.ktor.http.Headers

/**
 * The code that the authorisation's redirect carried, with the comparison it was issued for.
 */
data class RedirectCode(val code: String, val comparison: Double)

/**
 * The authorisation's redirect: its code, headers and cookies.
 */
data class RedirectRequest(
    val code: RedirectCode?,
    val headers: Headers,
    val cookies: List<Cookie>,
)
