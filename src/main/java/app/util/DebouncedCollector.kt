package app.util

import kotlinx.coroutines.flow.FlowCollector

class DebouncedCollector(val upstream: FlowCollector<TimerState2>) : FlowCollector<Long> {

    override suspend fun emit(value: Long) {
        // Each value becomes a state carrying only millis.
        upstream.emit(TimerState2(millis = value))
    }

}
