package util

import android.graphics.drawable.Animatable
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope

/** Runs [block] while the owner is at least started; it is cancelled when the owner is destroyed. */
fun LifecycleOwner.launchInLifecycle(block: suspend CoroutineScope.() -> Unit) {
    lifecycleScope.launchWhenStarted(block)
}

/** Starts the picture's animation again from its first frame (nothing for a still picture). */
fun ImageView.restartAnimation() {
    (drawable as? Animatable)?.run {
        stop()
        start()
    }
}
