package app.identification.flow

import network.ErrorResponse

class ShowStatusAction(
    private val presenter: IdentificationViewModel
) : (ErrorResponse) -> Unit {
    override fun invoke(response: ErrorResponse) {
        // Only the error is passed; the other state arguments keep their defaults.
        IdentificationViewModel.updateState(
            presenter,
            error = response.error
        )
    }
}
