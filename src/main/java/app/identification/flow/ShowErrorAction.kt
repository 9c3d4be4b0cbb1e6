package app.identification.flow

import network.ResponseWrapper

class ShowErrorAction(
    private val presenter: IdentificationViewModel,
    private val message: String
) : (ResponseWrapper) -> Unit {
    /**
     * The response is ignored; identification restarts with the stored message, marked as coming
     * from the API.
     */
    override fun invoke(wrapper: ResponseWrapper) {
        IdentificationViewModel.startIdentification(presenter, message, isFromApi = true)
    }
}
