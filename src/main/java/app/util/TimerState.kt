/*
 * Holds the timer's UI state as a StateFlow and keeps a handle to at most one countdown job
 * running in the given scope.
 */
package app.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class TimerState(private val timerScope: CoroutineScope) {
    /**
     * TimerRunner writes through mutableState; state exposes the same values read-only.
     */
    val mutableState = MutableStateFlow(UiState())
    val state = mutableState.asStateFlow()
    private var timerJob: Job? = null

    /** Starts the countdown in the timer's scope, stopping one that runs. */
    fun start(totalMs: Long) {
        timerJob?.cancel()
        timerJob = timerScope.launch { TimerRunner(this@TimerState, totalMs).run() }
    }
}
