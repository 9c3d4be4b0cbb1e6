/*
 * Turns a thrown error into ErrorMapper's value and emits it; uploadImage's catch uses this.
 */
package app.auth

import result.ErrorMapper
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun emitMappedError(
    collector: FlowCollector<Any?>,
    error: Throwable,
) {
    // Collectors get the mapped value, not the raw Throwable.
    val mapped = ErrorMapper.map(error)
    collector.emit(mapped)
}
