/*
 * Wires a flow event source so that success values go to RecaptchaFlagHandler and errors go to
 * ErrorStateHandler, both acting on the view model.
 */
package app.identification.flow

import result.FlowEventSource
import result.FlowLauncher

suspend fun observeFlow(
    flowValue: FlowEventSource,
    viewModel: IdentificationViewModel,
) {
    FlowLauncher.onError(
        FlowLauncher.onSuccess(
            flowValue,
            RecaptchaFlagHandler(viewModel),
        ),
        ErrorStateHandler(viewModel),
    )
}
