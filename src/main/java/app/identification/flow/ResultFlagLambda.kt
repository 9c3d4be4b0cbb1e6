package app.identification.flow

import result.ResponseWrapper

class ResultFlagLambda(private val viewModel: IdentificationViewModel) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        // The settings' recaptcha flag becomes the state's frc.
        viewModel.updateState(frc = (p1 as ResponseWrapper).data.body as Boolean)
    }
}
