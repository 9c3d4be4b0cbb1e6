// Stand-in for the input-mask library (no served package): the filter of the letter mode.
package mask

import android.text.InputFilter
import android.text.Spanned

/** Lets only ASCII letters and digits into the field. */
class AllowedCharsFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val kept = source.subSequence(start, end).filter { it in 'a'..'z' || it in 'A'..'Z' || it in '0'..'9' }
        return if (kept.length == end - start) null else kept
    }
}
