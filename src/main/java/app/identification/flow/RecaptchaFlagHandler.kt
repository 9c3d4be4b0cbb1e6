/*
 * Expects a ResponseWrapper whose body is a Boolean; any other value makes the casts throw
 * ClassCastException.
 */
package app.identification.flow

import result.ResponseWrapper

class RecaptchaFlagHandler(private val viewModel: IdentificationViewModel) : Function1<Any?, Unit> {
    override fun invoke(data: Any?) {
        // The settings' recaptcha flag becomes the state's frc.
        viewModel.updateState(frc = (data as ResponseWrapper).data.body as Boolean)
    }
}
