package app.identification.flow

class ResultFlagLambda(private val viewModel: IdentificationViewModel) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
    }
}
