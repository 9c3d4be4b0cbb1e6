/*
 * Checks that TimerState, started in the runBlocking scope, publishes a countdown on its state
 * flow and then a finished state. A watcher collects every emission while the test waits for the
 * first finished one. With totalMs = 1 the flow must pass through UiState(millis = 1) and end at
 * UiState(finished = true).
 */
package app.util

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Robolectric: on the plain JVM the coroutines library trips over android-all's android.os.Build.
@RunWith(RobolectricTestRunner::class)
class TimerStateTest {

    @Test
    fun countsDownToFinished() = runBlocking {
        val timer = TimerState(this)
        val seen = mutableListOf<UiState>()
        val watcher = launch { timer.state.collect { seen += it } }
        timer.start(totalMs = 1)
        timer.state.first { it.finished }
        // Collecting a state flow never completes on its own, so without this cancel runBlocking
        // would never return.
        watcher.cancel()
        assertTrue(UiState(millis = 1) in seen)
        assertEquals(UiState(finished = true), timer.state.value)
    }
}
