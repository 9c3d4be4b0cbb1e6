package result

import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode

/**
 * A successful step of a network flow: what was read from the response, with the response.
 */
class ResponseWrapper(val data: Data, val response: HttpResponse) {

    class Data(val body: Any?, val status: HttpStatusCode)
}
