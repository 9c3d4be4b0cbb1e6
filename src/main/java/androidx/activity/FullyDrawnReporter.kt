package androidx.activity

import java.util.concurrent.Executor

/**
 * A utility class to track when the app has been fully drawn.
 *
 * @param reportFullyDrawn callback to be called when the application is reported as fully drawn.
 */
class FullyDrawnReporter(
    private val executor: Executor,
    private val reportFullyDrawn: () -> Unit
) {
    private val lock = Any()
    private var reportPosted = false
    private var isFullyDrawnReported = false
    private val onReportDrawnListeners = mutableListOf<() -> Unit>()
    private var startedCount = 0
    /**
     * Clearing reportPosted lets a later check be posted. Reporting happens only once, and only
     * when no start is outstanding.
     */
    private val checkReporter = Runnable {
        synchronized(lock) {
            reportPosted = false
            if (startedCount == 0 && !isFullyDrawnReported) {
                reportFullyDrawn()
                fullyDrawnReported()
            }
        }
    }

    /**
     * Marks the app as fully drawn and runs and clears the registered listeners.
     */
    fun fullyDrawnReported() {
        synchronized(lock) {
            isFullyDrawnReported = true
            // Listeners run while the lock is held. Clearing them afterwards means each one runs
            // at most once.
            onReportDrawnListeners.forEach { listener -> listener() }
            onReportDrawnListeners.clear()
        }
    }

    /**
     * Returns whether the app has already been reported as fully drawn.
     */
    fun isFullyDrawnReported(): Boolean = synchronized(lock) { isFullyDrawnReported }
}
