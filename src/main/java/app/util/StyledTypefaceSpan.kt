/*
 * A text span that switches both drawing and measuring to a given typeface, leaving the paint
 * untouched when that typeface is null.
 */
package app.util

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class StyledTypefaceSpan(@JvmField val typeface: Typeface?) : TypefaceSpan("") {

    companion object {}

    override fun updateDrawState(ds: TextPaint) {
        typeface?.let {
            mod(ds,it)
        }
    }

    override fun updateMeasureState(paint: TextPaint) {
        typeface?.let {
            mod(paint,it)
        }
    }

    // Fakes the bold/italic style of the current typeface that the new one does not provide
    private fun mod(paint: Paint, tf: Typeface) {
        val oldStyle = paint.typeface?.style ?: Typeface.NORMAL
        // need keeps the style bits the old typeface had and the new one lacks, e.g. an old
        // BOLD_ITALIC typeface with a new ITALIC one gives BOLD, so only fake bold is applied.
        val need = oldStyle and tf.style.inv()
        if (need and Typeface.BOLD != 0)
            paint.isFakeBoldText = true
        if (need and Typeface.ITALIC != 0)
            paint.textSkewX = -0.25f
        paint.typeface = tf
    }
}
