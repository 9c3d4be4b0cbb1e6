package app.identification.flow

import result.FlowEventSource
import result.FlowLauncher

suspend fun observeFlow(
    flowValue: FlowEventSource,
    viewModel: IdentificationViewModel,
) {
    FlowLauncher.launch(
        FlowLauncher.observe(
            flowValue,
            ResultFlagLambda(viewModel),
        ),
        ErrorStateHandler(viewModel),
    )
}
