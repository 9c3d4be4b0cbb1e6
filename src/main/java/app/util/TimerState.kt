package app.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class TimerState(private val timerScope: CoroutineScope) {
    val mutableState = MutableStateFlow(TimerState2())
    /**
     * Read-only view for observers; writes go through mutableState.
     */
    val state = mutableState.asStateFlow()
    private var timerJob: Job? = null
}
