/*
 * Wraps each Long it receives in a UiState as millis and passes it on to upstream.
 */
package app.util

import kotlinx.coroutines.flow.FlowCollector

class DebouncedCollector(val upstream: FlowCollector<UiState>) : FlowCollector<Long> {

    override suspend fun emit(value: Long) {
        upstream.emit(UiState(millis = value))
    }

}
