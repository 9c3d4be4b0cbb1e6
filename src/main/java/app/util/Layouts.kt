/*
 * Builds layout params in code: a full-size FrameLayout param and a LinearLayout param whose size
 * and margins are given in dp.
 */
package app.util

import android.content.Context
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import uikit.dp as dpToPx

fun createMatchParentLayoutParams(context: Context): FrameLayout.LayoutParams {
    return FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
}

fun createLinearLayoutParams(context: Context,
                             width: Int,
                             height: Int,
                             start: Int = 0,
                             top: Int = 0,
                             b: Int = 0): LinearLayout.LayoutParams
{
    // Non-negative sizes are treated as dp and converted to pixels; negative ones such as
    // MATCH_PARENT (-1) or WRAP_CONTENT (-2) pass through unchanged.
    val w = if (width >= 0) context.dpToPx(width) else width
    val h = if (height >= 0) context.dpToPx(height) else height
    val lp = LinearLayout.LayoutParams(w, h)
    // start becomes the left margin and the right margin is always zero.
    lp.setMargins(context.dpToPx(start), context.dpToPx(top), context.dpToPx(0), context.dpToPx(b))
    return lp
}
