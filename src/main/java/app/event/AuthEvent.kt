package app.event

import app.myid.flow.MyIdError
import io.ktor.client.statement.HttpResponse

/**
 * A failed response and the error made from it.
 */
class AuthEvent(val response: HttpResponse, val error: MyIdError)
