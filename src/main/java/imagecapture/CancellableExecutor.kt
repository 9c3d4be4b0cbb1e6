/*
 * Wraps another executor so that, once shutdown is true, new commands are dropped and queued ones
 * skip running.
 */
package imagecapture

import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

class CancellableExecutor(private val delegate: Executor) : Executor {
    val shutdown = AtomicBoolean()

    companion object {
        // Checked again on the delegate's thread because shutdown may change between queuing and
        // running.
        private fun runUnlessCancelled(executor: CancellableExecutor, command: Runnable) {
            if (executor.shutdown.get()) {
                return
            }
            command.run()
        }
    }

    override fun execute(command: Runnable) {
        if (shutdown.get()) {
            return
        }
        delegate.execute { runUnlessCancelled(this, command) }
    }

}
