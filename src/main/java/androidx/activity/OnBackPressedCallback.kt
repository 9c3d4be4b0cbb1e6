@file:Suppress("EXPOSED_PARAMETER_TYPE")

package androidx.activity

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Callback for back navigation events.
 *
 * @param enabled Sets whether the callback is by default enabled or not.
 */
abstract class OnBackPressedCallback(enabled: Boolean) {
    /**
     * A copy-on-write list means remove() iterates over a snapshot, even if cancellables are added
     * or removed during cancel.
     */
    private val cancellables = CopyOnWriteArrayList<Cancellable>()

    var isEnabled: Boolean = enabled
        set(value) {
            field = value
            // The callback fires on every assignment, even when the value is unchanged, and only
            // after the field is updated.
            enabledChangedCallback?.also {
                it.invoke()
            }
        }

    var enabledChangedCallback: (() -> Unit)? = null

    /**
     * Callback for handling the back press.
     */
    abstract fun handleOnBackPressed()

    /**
     * Callback for handling the start of a back gesture.
     *
     * @param backEvent back event.
     */
    open fun handleOnBackStarted(backEvent: BackEventCompat) {}

    /**
     * Callback for handling the progress of a back gesture.
     *
     * @param backEvent back event.
     */
    open fun handleOnBackProgressed(backEvent: BackEventCompat) {}

    /**
     * Called when the back gesture has been cancelled.
     */
    open fun handleOnBackCancelled() {}

    /**
     * Adds a [Cancellable] which can be used to cancel this callback.
     *
     * @param cancellable to be added.
     */
    fun addCancellable(cancellable: Cancellable) {
        cancellables += cancellable
    }

    /**
     * Removes a previously added [Cancellable].
     *
     * @param cancellable to be removed.
     */
    fun removeCancellable(cancellable: Cancellable) {
        cancellables -= cancellable
    }

    /**
     * Cancels all added [Cancellable]s.
     */
    fun remove() {
        // The list itself is left as is, so cancellables stay registered until removeCancellable
        // is called.
        cancellables.forEach(Cancellable::cancel)
    }
}
