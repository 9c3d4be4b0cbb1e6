/*
 * Hooks an event source up to the identification presenter, attaching a success handler built with
 * the token first and then an error handler to the flow that returns.
 */
package app.identification.flow

import result.FlowEventSource
import result.FlowLauncher

class FlowCollectCoroutine(
    private val presenter: IdentificationViewModel,
    private val token: String
) : suspend (FlowEventSource) -> Unit {
    override suspend operator fun invoke(source: FlowEventSource) {
        val flow = FlowLauncher.onSuccess(source, IdentificationResultHandler(presenter, token))
        FlowLauncher.onError(flow, ResultHandler(presenter))
    }
}
