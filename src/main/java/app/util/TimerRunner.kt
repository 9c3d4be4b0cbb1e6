/*
 * Counts down from durationMillis to 0, emitting the start value at once and then one value per
 * second, and hands each value as a UiState to TimerStateCollector. For example, a duration of 3
 * gives 3 at once, then 2, 1 and 0 one second apart; conflate drops values a slow collector has
 * not yet taken.
 */
package app.util

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class TimerRunner(private val owner: TimerState, private val durationMillis: Long) {
    suspend fun run() {
        flow {
            ((durationMillis - 1) downTo 0).asFlow().onEach { delay(1000L) }.onStart { emit(durationMillis) }
                .conflate()
                .collect(DebouncedCollector(this))
        }
            .onCompletion {
                // A normal end marks the state finished; cancellation or an error resets it to a
                // default UiState.
                if (it == null)
                    owner.mutableState.value = UiState(finished = true)
                else
                    owner.mutableState.value = UiState()
            }
            .collect(TimerStateCollector(owner))
    }
}
