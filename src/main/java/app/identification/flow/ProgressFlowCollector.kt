package app.identification.flow

import result.FlowEventSource
import result.onError
import result.onSuccess

/**
 * Handles each event of a flow:
 * 1) a successful response goes to `HandleRedirectAction`;
 * 2) an error goes to `ErrorStateHandler`, which puts it into the UI state.
 */
internal class ProgressFlowCollector(
    private val viewModel: IdentificationViewModel,
    private val amount: Double,
) {

    /**
     * amount reaches only the success handler, while errors go straight into UI state.
     */
    suspend operator fun invoke(source: FlowEventSource) {
        source
            .onSuccess(HandleRedirectAction(viewModel, amount))
            .onError(ErrorStateHandler(viewModel))
    }
}
