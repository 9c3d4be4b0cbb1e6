/*
 * Ignores the response and restarts identification on the presenter with the stored message and
 * true.
 */
package app.identification.flow

import result.ResponseWrapper

class ShowErrorAction(
    private val presenter: IdentificationViewModel,
    private val message: String
) : (ResponseWrapper) -> Unit {
    override fun invoke(wrapper: ResponseWrapper) {
        presenter.startIdentification(message, true)
    }
}
