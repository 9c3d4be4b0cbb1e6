/*
 * Emits an authorization failure's MyIdError to the flow as an ErrorResponse, through the
 * repository's handleEvent.
 */
package app.auth

import app.event.AuthEvent
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun emitAuthorizationError(
    authRepository: AuthRepository,
    resultFlowCollector: FlowCollector<Any?>,
    resultEvent: AuthEvent
) {
    authRepository.handleEvent(
        eventCollector = resultFlowCollector,
        event = resultEvent
    )
}
