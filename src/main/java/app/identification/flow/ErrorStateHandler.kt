package app.identification.flow

import result.ErrorResponse

/**
 * Handles an error response: puts its error into the UI state.
 */
internal class ErrorStateHandler(
    private val viewModel: IdentificationViewModel
) : (Any?) -> Unit {
    /**
     * This throws unless given an ErrorResponse. Only errorMessage is updated.
     */
    override fun invoke(p1: Any?) {
        val error = p1 as ErrorResponse
        viewModel.updateState(
            exception = error.error,
        )
    }
}
