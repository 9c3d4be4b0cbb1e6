package app.identification.flow

import network.FlowEventSource
import network.FlowLauncher

class FlowCollectCoroutine(
    private val presenter: IdentificationViewModel,
    private val token: String
) : suspend (FlowEventSource) -> Unit {
    override suspend operator fun invoke(source: FlowEventSource) {
        // The success handler is attached first, and the error handler goes on the flow that comes
        // back.
        val flow = FlowLauncher.onSuccess(source, SuccessResultAction(presenter, token))
        FlowLauncher.onError(flow, ErrorResultAction(presenter))
    }
}
