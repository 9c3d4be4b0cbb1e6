/*
 * Takes the error carried by an ErrorResponse and puts it into the presenter's state as the
 * exception.
 */
package app.identification.flow

import result.ErrorResponse

class ShowStatusAction(
    private val presenter: IdentificationViewModel
) : (ErrorResponse) -> Unit {
    override fun invoke(response: ErrorResponse) {
        presenter.updateState(
            exception = response.error
        )
    }
}
