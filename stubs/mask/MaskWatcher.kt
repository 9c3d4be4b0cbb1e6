// Stand-in for the input-mask library (no served package): the notation InputView's formats use.
// [0] a digit, [A] a letter, anything outside [] (e.g. {.}) a fixed character that the mask writes
// itself. Custom notations, autoskip and right-to-left are not supported (InputView uses none).
package mask

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import maskhelper.AffinityCalculationStrategy

/**
 * The affinityCalculationStrategy argument is never read, so the whole-string count always picks
 * the format, whereas the library applies the strategy passed.
 */
class MaskWatcher(
    primaryFormat: String,
    affineFormats: List<String>,
    customNotations: List<Any>,
    affinityCalculationStrategy: AffinityCalculationStrategy,
    private val autocomplete: Boolean,
    autoskip: Boolean,
    private val field: EditText,
    private val listener: TextWatcher?,
    private val valueListener: ValueListener?,
    rightToLeft: Boolean
) : TextWatcher, View.OnFocusChangeListener {

    /** Told on each change whether the mask is complete and the formatted text. */
    interface ValueListener {
        fun onTextChanged(maskFilled: Boolean, formattedValue: String)
    }

    private val masks = (listOf(primaryFormat) + affineFormats).map(::Mask)
    private var afterText = ""
    private var caret = 0
    private var busy = false

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        listener?.beforeTextChanged(s, start, count, after)
    }

    override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
        if (busy) return
        // Fixed characters are added after the last one typed, not after a deletion.
        val fill = autocomplete && !(before > 0 && count == 0)
        // WHOLE_STRING: the format that accepts most of the text; maxBy keeps the first on a tie.
        val mask = masks.maxBy { it.apply(text.toString(), false).affinity }
        val result = mask.apply(text.toString(), fill)
        afterText = result.text
        caret = minOf(mask.apply(text.substring(0, start + count), fill).text.length, afterText.length)
        listener?.onTextChanged(text, start, before, count)
        valueListener?.onTextChanged(result.complete, afterText)
    }

    override fun afterTextChanged(edit: Editable) {
        if (busy) return
        busy = true
        if (edit.toString() != afterText) edit.replace(0, edit.length, afterText)
        field.setSelection(minOf(caret, field.length()))
        busy = false
        listener?.afterTextChanged(edit)
    }

    /** On focus the mask runs again, so autocomplete adds the fixed characters that follow. */
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (autocomplete && hasFocus) field.setText(field.text.toString())
    }

    private class Result(val text: String, val complete: Boolean, val affinity: Int)

    private class Mask(format: String) {
        /** Each slot: the character and whether it is fixed. */
        private val slots = mutableListOf<Pair<Char, Boolean>>().apply {
            var fixed = true
            for (c in format) when (c) {
                '[' -> fixed = false
                ']' -> fixed = true
                '{', '}' -> {}
                else -> add(c to fixed)
            }
        }

        /** Affinity: +1 for each character taken, -1 for each dropped. */
        fun apply(text: String, autocomplete: Boolean): Result {
            val out = StringBuilder()
            var affinity = 0
            var i = 0
            var s = 0
            while (i < text.length && s < slots.size) {
                val (c, fixed) = slots[s]
                val ch = text[i]
                when {
                    fixed -> {
                        out.append(c)
                        s++
                        if (ch == c) { i++; affinity++ }
                    }
                    // Inside [] every character except 0 asks for a letter here, whereas the
                    // library gives 9, a, _ and - their own optional-digit, optional-letter and
                    // alphanumeric meanings.
                    if (c == '0') ch.isDigit() else ch.isLetter() -> {
                        out.append(ch)
                        s++
                        i++
                        affinity++
                    }
                    else -> { i++; affinity-- }
                }
            }
            if (autocomplete) while (s < slots.size && slots[s].second) out.append(slots[s++].first)
            return Result(out.toString(), s == slots.size, affinity - (text.length - i))
        }
    }
}
