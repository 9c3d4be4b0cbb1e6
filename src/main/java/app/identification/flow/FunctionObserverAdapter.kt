/*
 * Adapts a Kotlin lambda into a LiveData Observer. Equality and hash code follow the wrapped
 * lambda, so two adapters around the same lambda compare equal and hash alike.
 */
package app.identification.flow

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserverAdapter<T>(
    private val callback: (T) -> Unit
) : Observer<T>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = callback

    override fun onChanged(value: T) {
        callback(value)
    }

    override fun equals(other: Any?): Boolean =
        other is Observer<*> &&
            other is FunctionAdapter &&
            callback == other.getFunctionDelegate()

    override fun hashCode(): Int = callback.hashCode()
}
