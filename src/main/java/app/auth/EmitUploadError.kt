/*
 * Emits an upload failure's MyIdError to the flow as an ErrorResponse, through the repository's
 * handleError.
 */
package app.auth

import app.event.AuthEvent
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun emitUploadError(
    repository: AuthRepository,
    resultFlowCollector: FlowCollector<Any?>,
    resultEvent: AuthEvent
) {
    repository.handleError(
        eventCollector = resultFlowCollector,
        error = resultEvent.error
    )
}
