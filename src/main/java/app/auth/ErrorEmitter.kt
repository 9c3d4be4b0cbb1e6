/*
 * Turns a throwable into an ErrorResponse with ErrorMapper and emits it into the given flow
 * collector.
 */
package app.auth

import result.ErrorMapper
import result.ErrorResponse
import kotlinx.coroutines.flow.FlowCollector

internal object ErrorEmitter {

    suspend fun emit(source: FlowCollector<ErrorResponse>, error: Throwable) {
        source.emit(ErrorMapper.map(error))
    }
}
