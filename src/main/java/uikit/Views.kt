package uikit

import android.animation.ObjectAnimator
import android.animation.StateListAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

/**
 * The view helpers of the library.
 */
fun Context.dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

fun Context.color(colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

/** A white fill with corners of [radius] dp. */
fun Context.roundedBackground(radius: Int): GradientDrawable = GradientDrawable().apply {
    setColor(Color.WHITE)
    cornerRadius = dp(radius).toFloat()
}

fun TextView.setFont(fontRes: Int) {
    typeface = ResourcesCompat.getFont(context, fontRes)
}

/** Dims a pressed button instead of raising it. */
fun Context.buttonStateAnimator(): StateListAnimator = StateListAnimator().apply {
    addState(intArrayOf(android.R.attr.state_pressed), ObjectAnimator.ofFloat(null as View?, View.ALPHA, 0.7f))
    addState(intArrayOf(), ObjectAnimator.ofFloat(null as View?, View.ALPHA, 1f))
}

fun View.onClick(action: () -> Unit) = setOnClickListener { action() }

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.setVisible(visible: Boolean) = if (visible) show() else hide()
