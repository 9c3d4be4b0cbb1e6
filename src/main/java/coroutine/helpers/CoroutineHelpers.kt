/*
 * Starts suspend blocks directly on the caller's thread and turns the block's immediate result
 * into a completion state. These helpers reach into internal kotlinx.coroutines members, which is
 * why the file-level suppressions are needed. One helper resumes a plain continuation. The other
 * two complete a ScopeCoroutine with makeCompletingOnce and return either the value or
 * COROUTINE_SUSPENDED, which tells the caller to wait for a later resume.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package coroutine.helpers

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

// Runs the block in the caller's thread with the completion's thread context installed
public fun <R, T> (suspend (R) -> T).startCoroutineUndispatched(
    receiver: R,
    completion: Continuation<T>
) {
    // Debug probes may wrap the completion, so every resume goes through actualCompletion.
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        // The completion's thread-context elements are installed only for the synchronous part and
        // are restored in finally, even when the block throws.
        val threadState = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, threadState)
        }
    } catch (thrown: Throwable) {
        // An exception thrown before the first suspension goes to the completion as a failure
        // instead of reaching the caller.
        actualCompletion.resumeWith(Result.failure(thrown))
        return
    }
    // When the block suspends, it resumes the completion itself later.
    if (value === COROUTINE_SUSPENDED) {
        return
    }
    @Suppress("UNCHECKED_CAST")
    actualCompletion.resumeWith(Result.success(value as T))
}

// Runs the block directly and returns its result, or COROUTINE_SUSPENDED while the coroutine is not complete
public fun <T, R> callSuspendBlock(
    scopeCoroutine: ScopeCoroutine<T>,
    receiver: R,
    block: suspend R.() -> T
): Any? {
    val result: Any? = try {
        // A synchronous throw is wrapped as CompletedExceptionally, so it takes the same
        // completion path as a normal result.
        block.startCoroutineUninterceptedOrReturn(receiver, scopeCoroutine)
    } catch (thrown: Throwable) {
        CompletedExceptionally(thrown)
    }
    if (result !== COROUTINE_SUSPENDED) {
        // COMPLETING_WAITING_CHILDREN means child coroutines are still active, so the caller
        // suspends and the final state arrives later through the scope coroutine.
        return when (val state: Any? = scopeCoroutine.makeCompletingOnce(result)) {
            COMPLETING_WAITING_CHILDREN -> {
                COROUTINE_SUSPENDED
            }

            is CompletedExceptionally -> {
                // A failure of the block or of a child is rethrown to the caller.
                throw state.cause
            }

            else -> {
                // The completed state is unwrapped to the plain value.
                state.unboxState()
            }
        }
    }
    return COROUTINE_SUSPENDED
}

// Like callSuspendBlock, but a timeout of this very coroutine does not replace the block's own result
public fun <T, R> callSuspendBlockSafe(
    scopeCoroutine: ScopeCoroutine<T>,
    receiver: R,
    block: suspend R.() -> T
): Any? {
    val result: Any? = try {
        block.startCoroutineUninterceptedOrReturn(receiver, scopeCoroutine)
    } catch (thrown: Throwable) {
        CompletedExceptionally(thrown)
    }
    if (result !== COROUTINE_SUSPENDED) {
        return when (val state: Any? = scopeCoroutine.makeCompletingOnce(result)) {
            COMPLETING_WAITING_CHILDREN -> {
                COROUTINE_SUSPENDED
            }

            is CompletedExceptionally -> {
                val t = state.cause
                when {
                    // When the failure is this scope's own timeout, the block's own exception is
                    // thrown if the block failed. Otherwise the block's returned value is handed
                    // back instead of the timeout.
                    t is TimeoutCancellationException && t.coroutine === scopeCoroutine -> {
                        if (result is CompletedExceptionally) {
                            throw (result as CompletedExceptionally).cause
                        }
                    }

                    else -> {
                        // A timeout from another coroutine, or any other cause, is rethrown.
                        throw t
                    }
                }

                result
            }

            else -> {
                state.unboxState()
            }
        }
    }
    return COROUTINE_SUSPENDED
}
