package result

import app.myid.flow.MyIdError

object ErrorMapper {

    /**
     * A request that threw (no connection, a body that could not be read…) ends as error 103
     * with the exception's message.
     */
    fun map(error: Throwable): ErrorResponse =
        ErrorResponse(MyIdError(error.message ?: error.toString(), 103))
}
