package app.identification.flow

import result.ErrorResponse

/**
 * Handles an error response: puts its error into the UI state.
 */
internal class ResultStateHandler(
    private val viewModel: IdentificationViewModel,
) : (Any?) -> Unit {
    /**
     * The cast throws unless the argument is an ErrorResponse. Only errorMessage is updated.
     */
    override fun invoke(p1: Any?) {
        val error = p1 as ErrorResponse
        viewModel.updateState(
            exception = error.error,
        )

    }
}
