/*
 * Emits the throwable, mapped by ErrorMapper, to a collector that accepts only ErrorResponse
 * values.
 */
package app.auth

import result.ErrorMapper
import result.ErrorResponse
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun emitFlowError(
    resultFlowCollector: FlowCollector<ErrorResponse>,
    error: Throwable
) {
    resultFlowCollector.emit(
        value = ErrorMapper.map(error = error)
    )
}
