package app.util

import kotlinx.coroutines.flow.FlowCollector

class TimerStateCollector(private val owner: TimerState) : FlowCollector<TimerState2> {

    override suspend fun emit(value: TimerState2) {
        owner.mutableState.value = value
    }
}
