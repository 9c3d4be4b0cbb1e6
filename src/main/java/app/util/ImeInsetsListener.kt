/*
 * Hides an image view while the on-screen keyboard extends above the system bars and shows it
 * again otherwise, re-checking on every frame of an inset animation; DISPATCH_MODE_STOP keeps the
 * animation from being dispatched to child views.
 */
package app.util

import android.view.View
import android.widget.ImageView
import androidx.core.graphics.Insets.NONE
import androidx.core.graphics.Insets.max
import androidx.core.graphics.Insets.subtract
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_STOP
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsCompat.Type.ime
import androidx.core.view.WindowInsetsCompat.Type.systemBars
import uikit.setVisible

class ImeInsetsListener(view: ImageView) : WindowInsetsAnimationCompat.Callback(
    DISPATCH_MODE_STOP
) {
    override fun onProgress(insets: WindowInsetsCompat, runningAnimations: List<WindowInsetsAnimationCompat?>): WindowInsetsCompat 
    {
        val imeInsets = insets.getInsets(ime())
        val navigationBarsInsets = insets.getInsets(systemBars())

        // Subtracting the bar insets leaves only the part of the keyboard that covers content;
        // clamping to NONE turns negatives into 0, e.g. IME bottom 0 minus bar bottom 48 gives
        // -48, then 0, so the view stays visible.
        val diff = subtract(imeInsets, navigationBarsInsets)
        val maxDiff = max(diff, NONE)

        view.setVisible(maxDiff.bottom <= 0)

        return insets
    }

    override fun onEnd(animation: WindowInsetsAnimationCompat) {
    }

    private val view : View

    init {
        this.view = view
    }
}
