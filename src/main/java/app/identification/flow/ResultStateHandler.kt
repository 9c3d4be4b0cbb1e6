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
    override fun invoke(data: Any?) {
        val error = data as ErrorResponse
        viewModel.updateState(
            exception = error.error,
        )

    }
}
