package app.auth

import app.flow.ErrorMapper
import app.flow.ErrorResponse
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun ExceptionFlowContinuation(
    resultFlowCollector: FlowCollector<ErrorResponse>,
    error: Throwable
) {
    resultFlowCollector.emit(
        value = ErrorMapper.map(error = error)
    )
}
