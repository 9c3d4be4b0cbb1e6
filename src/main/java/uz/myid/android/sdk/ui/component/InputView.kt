/*
 * Provides a labelled text field. A title, a row holding the edit text and a trailing button, and
 * a helper text are stacked vertically at construction. Callers set labels and helper text, attach
 * a trailing click action, and choose an input format by installing a mask watcher that also acts
 * as the field's focus listener. Companion helpers expose the title and the row, and build a
 * rounded, bordered background whose stroke width and color depend on whether the field is active.
 */
package uz.myid.android.sdk.ui.component

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import mask.AllowedCharsFilter
import mask.MaskWatcher
import maskhelper.AffinityCalculationStrategy
import uz.myid.android.sdk.R
import uikit.color
import uikit.dp
import uikit.onClick
import uikit.roundedBackground
import uikit.setVisible
import uikit.show
import viewfactory.BirthDateLabelFactory
import viewfactory.ClearButtonFactory
import viewfactory.ErrorTextFactory
import androidx.appcompat.widget.AppCompatEditText
import viewfactory.InputFieldFactory
import viewfactory.InputRowFactory
import viewfactory.UnitCallbackAdapter
import viewfactory.ValueChangeAdapter

class InputView(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs) {

    private val tvTitle: TextView by lazy { BirthDateLabelFactory(this).invoke() }
    private val editText: AppCompatEditText by lazy { InputFieldFactory(this).invoke() }
    private val tvHelper: TextView by lazy { ErrorTextFactory(this).invoke() }
    private val btnTrailing: ImageButton by lazy { ClearButtonFactory(this).invoke() }
    private val inputLayout: LinearLayout by lazy { InputRowFactory(this).invoke() }


    init {
        orientation = VERTICAL
        removeAllViews()
        // The edit text and the trailing button share one horizontal row, placed between the title
        // and the helper text.
        inputLayout.addView(editText)
        inputLayout.addView(btnTrailing)
        addView(tvTitle)
        addView(inputLayout)
        addView(tvHelper)
    }

    fun setTitleAndHint(
        title: String,
        hint: String
    ) {
        tvTitle.text = title
        editText.hint = hint
    }

    fun setHelperText(text: String, visible: Boolean) {
        // The text is assigned even when the view is hidden, so each call decides both what is
        // shown and whether it is shown.
        tvHelper.setVisible(visible)
        tvHelper.text = text
    }

    fun setTrailingAction(callback: () -> Unit) {
        // Makes the button visible and routes its clicks to the given callback through the
        // adapter.
        btnTrailing.show()
        btnTrailing.onClick(UnitCallbackAdapter(callback))
    }

    fun setDateInput(callback: (Boolean, String) -> Unit) {
        // One watcher instance handles both text changes and focus changes. It reports a Boolean
        // and the current string through the callback.
        MaskWatcher(
            "[00]{.}[00]{.}[0000]",
            emptyList(),
            emptyList(),
            AffinityCalculationStrategy.WHOLE_STRING,
            true,
            false,
            editText,
            null,
            ValueChangeAdapter(callback),
            false
        ).run {
            editText.addTextChangedListener(this)
            // A View holds only one focus listener. A later setFocusListener call therefore
            // replaces the watcher's focus handling, and calling this after setFocusListener drops
            // that callback.
            editText.onFocusChangeListener = this                 // <-- shart!
        }
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        // Only digits and the dot are accepted from the keyboard, matching the literal dot
        // separators in the date pattern.
        editText.keyListener = DigitsKeyListener.getInstance("0123456789.")
    }

    fun setFormatInput(numeric: Boolean, callback: (Boolean, String) -> Unit) {
        // Numeric mode uses a single all-digit pattern. Otherwise the letter-and-digit pattern is
        // primary, and the all-digit pattern is offered as an alternative, compared by
        // whole-string affinity.
        MaskWatcher(
            if (numeric) "[000][000][000][000][00]" else "[AA][0000000]",
            if (numeric) emptyList() else listOf("[000][000][000][000][00]"),
            emptyList(),
            AffinityCalculationStrategy.WHOLE_STRING,
            true,
            false,
            editText,
            null,
            ValueChangeAdapter(callback),
            false
        ).run {
            editText.addTextChangedListener(this)
            editText.onFocusChangeListener = this                 // <-- shart!
        }

        if (numeric) {
            editText.inputType = InputType.TYPE_CLASS_NUMBER
            editText.keyListener = DigitsKeyListener.getInstance("0123456789")
        } else {
            // Non-numeric input is limited by the character filter, and the keyboard is asked for
            // ASCII characters. The inputType and keyListener are not changed on this path.
            editText.filters = arrayOf(AllowedCharsFilter())
            editText.imeOptions = EditorInfo.IME_FLAG_FORCE_ASCII
        }
    }

    fun setFocusListener(callback: (Boolean) -> Unit) {
        editText.setOnFocusChangeListener { _, focused ->
            callback(focused)
        }
    }

    fun setText(text: String) {
        // This replaces the whole content, and the new text passes through any mask watcher
        // already attached as a text listener.
        editText.setText(Editable.Factory.getInstance().newEditable(text))
    }


    companion object {
        @JvmStatic
        fun peekTvTitle(view: InputView) = view.tvTitle

        @JvmStatic
        fun peekInputLayout(view: InputView) = view.inputLayout

        @JvmStatic
        fun createBorderDrawable(view: InputView, active: Boolean): GradientDrawable {
            // Builds a background with corner radius 8 and a stroke of 2 dp when active or 1 dp
            // otherwise, colored by createStrokeColors.
            return view.context.roundedBackground(8).apply {
                setStroke(view.context.dp(if (active) 2 else 1), view.createStrokeColors(active))
            }
        }

    }

    /**
     * States are matched in order. Focused or hovered gives the tint color, and the empty last
     * entry matches every other state: tint when active, the unfocused color when not. For
     * example, an active field without focus still shows tint, with the thicker stroke from
     * createBorderDrawable.
     */
    fun createStrokeColors(active: Boolean): ColorStateList = ColorStateList(
        arrayOf(
            intArrayOf(android.R.attr.state_focused),
            intArrayOf(android.R.attr.state_hovered),
            intArrayOf()

        ), intArrayOf(
           context.color(R.color.tint),
           context.color(R.color.tint),
            when {
                active -> context.color(R.color.tint)
                else -> context.color(R.color.inputUnfocused)
            }
        )
    )
}
