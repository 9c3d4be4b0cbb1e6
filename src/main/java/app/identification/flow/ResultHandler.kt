/*
 * Posts an error response's error to the ViewModel. Through updateState, this also clears loading,
 * succeeded, frc and response.
 */
package app.identification.flow

import result.ErrorResponse

class ResultHandler(
    private val viewModel: IdentificationViewModel
) : (ErrorResponse) -> Unit {
    
    override fun invoke(errorResponse: ErrorResponse) {
        val exception = errorResponse.error
        viewModel.updateState(exception = exception)
    }
}
