// Stand-in for CameraX's androidx.camera.lifecycle.ProcessCameraProvider (the camera is a device):
// binds use cases to a lifecycle owner's camera, whose lens sees the run's image files
// (CameraFrames.files) one after another and keeps the last one in view. While the owner is
// started the camera moves to the next frame every FRAME_INTERVAL_MS on the main looper (so a
// Robolectric test drives it with shadowOf(Looper.getMainLooper()).idleFor(...)) and hands it to
// its use cases; it waits while an analyzer still holds the previous frame. It stops when the
// owner stops, and unbinds when the owner is destroyed.
package androidx.camera.lifecycle

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.camera.core.CameraFrames
import androidx.camera.core.CameraSelector
import androidx.camera.core.Frame
import androidx.camera.core.UseCase
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

class ProcessCameraProvider private constructor() {
    private val cameras = HashMap<LifecycleOwner, LensCamera>()

    /** Both lenses see the same files, so the selector picks nothing here. */
    @Suppress("UNUSED_PARAMETER")
    fun bindToLifecycle(lifecycleOwner: LifecycleOwner, cameraSelector: CameraSelector, vararg useCases: UseCase?) {
        // CameraX's bindToLifecycle returns the bound Camera; this one returns nothing.
        cameras.getOrPut(lifecycleOwner) { LensCamera(lifecycleOwner) }.bind(useCases.filterNotNull())
    }

    fun unbind(vararg useCases: UseCase) {
        cameras.values.toList().forEach { it.unbind(useCases.toList()) }
    }

    fun unbindAll() {
        cameras.values.toList().forEach { it.unbind(it.useCases.toList()) }
    }

    private inner class LensCamera(private val owner: LifecycleOwner) : LifecycleEventObserver {
        val useCases = LinkedHashSet<UseCase>()
        private val handler = Handler(Looper.getMainLooper())
        private val tick = Runnable { nextFrame() }
        private val frames = HashMap<String, Frame>()
        private var index = -1
        private var current: Frame? = null

        fun bind(added: List<UseCase>) {
            added.forEach { it.lens = { current } }
            useCases.addAll(added)
            owner.lifecycle.addObserver(this)
        }

        fun unbind(removed: List<UseCase>) {
            removed.filter { useCases.remove(it) }.forEach { it.lens = null }
            if (useCases.isEmpty()) {
                handler.removeCallbacks(tick)
                owner.lifecycle.removeObserver(this)
                cameras.remove(owner)
            }
        }

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_START -> handler.post(tick)
                Lifecycle.Event.ON_STOP -> handler.removeCallbacks(tick)
                Lifecycle.Event.ON_DESTROY -> unbind(useCases.toList())
                else -> {}
            }
        }

        private fun nextFrame() {
            val files = CameraFrames.files
            if (files.isNotEmpty() && useCases.all { it.ready }) {
                index = minOf(index + 1, files.size - 1)
                val frame = frames.getOrPut(files[index]) { Frame(files[index]) }
                current = frame
                useCases.toList().forEach { it.onFrame(frame) }
            }
            handler.postDelayed(tick, FRAME_INTERVAL_MS)
        }
    }

    companion object {
        /** How long each frame stays in view: 30 frames a second. */
        const val FRAME_INTERVAL_MS = 33L

        private val instance by lazy { ProcessCameraProvider() }

        /**
         * CameraX's future completes once CameraX has initialised; this one is already done, and
         * the context is unused.
         */
        @Suppress("UNUSED_PARAMETER")
        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> = Futures.immediateFuture(instance)
    }
}
