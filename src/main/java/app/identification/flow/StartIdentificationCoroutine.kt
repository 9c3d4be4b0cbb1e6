package app.identification.flow

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest

/**
 * Starts identification: it (optionally) waits, initiates a status request to the
 * server and processes each emitted state via `FlowCollectCoroutine`.
 *
 * The flow is run on IO, and each result is passed to the corresponding handler.
 *
 * @param skipLoading Whether to skip the one-second delay before the request.
 * @param vm ViewModel that performs the request and updates UI state.
 * @param deviceUuid Identifier passed to the status request.
 */
suspend fun startIdentificationCoroutine(
    skipLoading: Boolean,
    vm: IdentificationViewModel,
    deviceUuid: String
) {
    // Without skipLoading, the status request starts one second later.
    if (!skipLoading) {
        delay(1000) // 1 sec
    }
    // Get the status flow and process each response
    val flow = vm.api.statusFlow(deviceUuid)
    // collectLatest cancels handling of an earlier emission when a newer one arrives, so a slow
    // handler may not complete.
    flow.collectLatest { FlowCollectCoroutine(vm, deviceUuid)(it) }
}
