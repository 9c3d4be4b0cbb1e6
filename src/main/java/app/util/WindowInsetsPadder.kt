/*
 * Pads a view by the system-bar and keyboard insets in an edge-to-edge window, and while a
 * keyboard animation runs it pads by the system bars only. onApplyWindowInsets stores the last
 * view and insets, onPrepare raises animating for animations that involve the IME, and onEnd
 * clears it and redispatches the stored insets, which runs onApplyWindowInsets again with the
 * keyboard included. CONTINUE_ON_SUBTREE lets child views receive the animation callbacks as well.
 */
package app.util

import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsAnimationCompat.Callback
import androidx.core.view.WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsCompat.Type.ime
import androidx.core.view.WindowInsetsCompat.Type.systemBars

class WindowInsetsPadder(window: Window) : Callback(DISPATCH_MODE_CONTINUE_ON_SUBTREE),
    OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat
    {
        view = v
        this.insets = insets
        // While animating, the keyboard inset is left out so the padding does not jump; e.g. with
        // a bar bottom inset of 48, the bottom padding stays 48 during the animation and takes the
        // IME-inclusive value afterwards.
        val i = if (animating) systemBars() else ime() + systemBars()
        val b = insets.getInsets(i)
        v.setPadding(b.left, b.top, b.right, b.bottom)
        // Returning CONSUMED stops the insets from reaching child views.
        return WindowInsetsCompat.CONSUMED
    }

    override fun onPrepare(animation: WindowInsetsAnimationCompat) {
        if ((animation.typeMask and ime()) != 0)
            animating = true
    }

    override fun onProgress(insets: WindowInsetsCompat, runningAnimations: List<WindowInsetsAnimationCompat?>): WindowInsetsCompat {
        return insets
    }

    override fun onEnd(animation: WindowInsetsAnimationCompat) {
        if (animating && ((animation.typeMask and ime()) != 0)) {
            animating = false
            // Nothing is redispatched if no insets have been applied yet.
            val insets = (insets ?: return)
            val view = (view ?: return)
            ViewCompat.dispatchApplyWindowInsets(view, insets)
        }
    }

    init {
        // Lets content draw behind the system bars so this class supplies the padding; on API 29
        // and lower ADJUST_RESIZE is also requested.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            window.setSoftInputMode(SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    private var animating: Boolean = false
    private var insets: WindowInsetsCompat? = null
    private var view: View? = null
}
