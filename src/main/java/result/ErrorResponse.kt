package result

import app.myid.flow.MyIdError

/**
 * A failed step of a network flow, as its collectors receive it.
 */
class ErrorResponse(val error: MyIdError)
