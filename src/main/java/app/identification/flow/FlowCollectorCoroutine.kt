package app.identification.flow

import result.FlowEventSource
import result.onError
import result.onSuccess

/**
 * Handles each event of a network flow.
 *
 * - Passes a successful response to `ShowErrorAction`.
 * - Passes an error to `ShowStatusAction`.
 */
internal class FlowCollectorCoroutine(
    private val viewModel: IdentificationViewModel, private val deviceUuid: String?
) {
    /**
     * Routes the event either to the success handler or to the error handler.
     */
    suspend operator fun invoke(source: FlowEventSource) {
        // Success and error handlers are chained on the same source. A null deviceUuid is passed
        // on as an empty string.
        source
            .onSuccess(ShowErrorAction(viewModel, deviceUuid.orEmpty()))
            .onError(ShowStatusAction(viewModel))
    }
}
