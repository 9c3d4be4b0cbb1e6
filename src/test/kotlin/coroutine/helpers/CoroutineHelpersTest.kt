/*
 * Exercises two coroutine helpers of this package. startCoroutineUndispatched must run a suspend
 * block directly on the calling thread and hand its outcome to a continuation. callSuspendBlock
 * runs a block inside a ScopeCoroutine and either returns its value or throws its exception. The
 * file-level Suppress lets the test use the internal ScopeCoroutine class.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutine.helpers

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class CoroutineHelpersTest {
    @Test
    fun undispatchedStartRunsOnCallerThread() {
        var ranOn: Thread? = null
        var outcome: Result<Int>? = null
        val block: suspend (Int) -> Int = { ranOn = Thread.currentThread(); it + 1 }
        // The continuation's empty context has no dispatcher, and the block never suspends, so
        // outcome is already set when this call returns.
        block.startCoroutineUndispatched(1, Continuation(EmptyCoroutineContext) { outcome = it })
        assertSame(Thread.currentThread(), ranOn)
        assertEquals(2, outcome!!.getOrThrow())
    }

    /**
     * Works like coroutineScope: wraps the caller's raw continuation in a ScopeCoroutine and lets
     * callSuspendBlock run the block with Unit as receiver, returning whatever it yields.
     */
    private suspend fun <T> scoped(block: suspend Unit.() -> T): T =
        suspendCoroutineUninterceptedOrReturn { uCont ->
            callSuspendBlock(ScopeCoroutine(uCont.context, uCont), Unit, block)
        }

    @Test
    fun callSuspendBlockReturnsValueAndRethrows() = runBlocking {
        assertEquals(42, scoped { 42 })
        // The exception must reach the caller with its message intact.
        val error = runCatching { scoped<Int> { throw IllegalStateException("boom") } }.exceptionOrNull()
        assertEquals("boom", error?.message)
    }
}
