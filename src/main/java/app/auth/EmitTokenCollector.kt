package app.auth

import app.event.AuthEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Only the event's error is passed on to emitError, as in emitResultCollector.
 */
internal suspend fun emitTokenCollector(
    request: AuthEvent,
    service: AuthRepository,
    collector: FlowCollector<Any?>,
) {
    service.emitError(collector, request.error)
}
