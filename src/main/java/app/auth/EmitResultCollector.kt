/*
 * Has the repository emit the event's error into the given flow collector.
 */
package app.auth

import app.event.AuthEvent
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun emitResultCollector(
    request: AuthEvent,
    service: AuthRepository,
    collector: FlowCollector<Any?>,
) {
    service.emitError(collector, request.error)
}
