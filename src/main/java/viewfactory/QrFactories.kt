/*
 * QrImageFactory builds a rounded, tinted outline filling the QrFrameView, and QrDividerFactory a
 * tinted bar pinned to its top. QrFrameAnimator, as a global layout listener, waits until the
 * frame has a height, removes itself, then moves the bar up and down over the frame.
 */
package viewfactory

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import app.util.createMatchParentLayoutParams
import uikit.color
import uikit.dp
import uz.myid.android.sdk.R
import uz.myid.android.sdk.ui.component.QrFrameView

// The child views of QrFrameView: the frame and the scanner bar moving over it.

class QrImageFactory(private val view: QrFrameView) : () -> ImageView {
    override fun invoke() = ImageView(view.context).apply {
        layoutParams = createMatchParentLayoutParams(context)
        // No fill colour is set, so only the stroke shows and the inside stays transparent.
        setImageDrawable(GradientDrawable().apply {
            setStroke(context.dp(3), context.color(R.color.tint))
            cornerRadius = context.dp(12).toFloat()
        })
    }
}

class QrDividerFactory(private val view: QrFrameView) : () -> View {
    override fun invoke() = View(view.context).apply {
        layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, context.dp(2), Gravity.TOP).apply {
            // The 12 inset on each side matches the 12 corner radius, keeping the bar inside the
            // straight part of the outline.
            marginStart = context.dp(12)
            marginEnd = context.dp(12)
        }
        setBackgroundColor(context.color(R.color.tint))
    }
}

/** Once the frame is laid out, moves the bar from its top to its bottom and back, endlessly. */
class QrFrameAnimator(private val view: QrFrameView) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val frame = QrFrameView.peekFrameImage(view)
        // Before layout the height is 0; returning keeps the listener so the next layout pass
        // tries again.
        if (frame.height == 0) return
        // Removed before starting, so later layout passes never start a second animator.
        frame.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val bar = QrFrameView.peekScannerBar(view)
        // For a 300 high frame and a 6 high bar, translationY runs from 0 to 294, so the bar's
        // bottom meets the frame's bottom.
        ObjectAnimator.ofFloat(bar, View.TRANSLATION_Y, 0f, (frame.height - bar.height).toFloat()).apply {
            duration = 2000
            repeatMode = ValueAnimator.REVERSE
            // Each leg lasts 2000 ms and REVERSE plays it back, so one round trip takes 4 seconds
            // and repeats forever.
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }
}
