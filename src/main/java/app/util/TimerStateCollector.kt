package app.util

import kotlinx.coroutines.flow.FlowCollector

class TimerStateCollector(private val owner: TimerState) : FlowCollector<UiState> {

    override suspend fun emit(value: UiState) {
        owner.mutableState.value = value
    }
}
