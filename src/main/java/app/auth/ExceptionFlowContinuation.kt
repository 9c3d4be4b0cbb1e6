package app.auth

import result.ErrorMapper
import result.ErrorResponse
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun ExceptionFlowContinuation(
    resultFlowCollector: FlowCollector<ErrorResponse>,
    error: Throwable
) {
    resultFlowCollector.emit(
        value = ErrorMapper.map(error = error)
    )
}
