/*
 * Factories build the label, field, bordered row, helper text and trailing button of an InputView,
 * a new view on each invoke. The row lays the field and the button side by side, and the field's
 * weight gives it the width the button leaves. The helper text and the button start hidden. The
 * adapters wrap lambdas into the callback types that InputView and MaskWatcher take, passing their
 * arguments on unchanged.
 */
package viewfactory

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import app.util.createLinearLayoutParams
import mask.MaskWatcher
import uikit.dp
import uikit.hide
import uz.myid.android.sdk.ui.component.InputView

// The child views of InputView and the adapters of its callbacks.

/** The field's title (both inputs use it). */
class BirthDateLabelFactory(private val view: InputView) : () -> TextView {
    override fun invoke() = TextView(view.context).apply {
        layoutParams = createLinearLayoutParams(context, MATCH_PARENT, WRAP_CONTENT)
        textSize = 14f
        setTextColor(Color.DKGRAY)
    }
}

class InputFieldFactory(private val view: InputView) : () -> AppCompatEditText {
    override fun invoke() = AppCompatEditText(view.context).apply {
        // Width 0 with weight 1 gives the field all the width left after the wrap-content button.
        layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f)
        // Drops the edit text's own background so that only the row's border frames it.
        background = null
        isSingleLine = true
        textSize = 16f
        val padding = context.dp(12)
        // The same context.dp(12) padding on all four sides.
        setPadding(padding, padding, padding, padding)
    }
}

/** The bordered row of the field and the trailing button; it takes the field's focus state. */
class InputRowFactory(private val view: InputView) : () -> LinearLayout {
    override fun invoke() = LinearLayout(view.context).apply {
        layoutParams = createLinearLayoutParams(context, MATCH_PARENT, WRAP_CONTENT, top = 4)
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // The row's drawable state then includes its children's states, such as the field's focus,
        // so the border drawable can react to them.
        setAddStatesFromChildren(true)
        background = InputView.createBorderDrawable(view, false)
    }
}

/** The helper text under the row, hidden until InputView.setHelperText shows it. */
class ErrorTextFactory(private val view: InputView) : () -> TextView {
    override fun invoke() = TextView(view.context).apply {
        layoutParams = createLinearLayoutParams(context, MATCH_PARENT, WRAP_CONTENT, top = 4)
        textSize = 12f
        // Red 12sp text, smaller than the field's 16sp.
        setTextColor(Color.RED)
        hide()
    }
}

/** The trailing button, hidden until InputView.setTrailingAction gives it an action. */
class ClearButtonFactory(private val view: InputView) : () -> ImageButton {
    override fun invoke() = ImageButton(view.context).apply {
        layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        // Transparent, so the button shows only its icon inside the row's border.
        setBackgroundColor(Color.TRANSPARENT)
        setImageResource(android.R.drawable.ic_menu_camera)
        hide()
    }
}

class UnitCallbackAdapter(private val callback: () -> Unit) : () -> Unit {
    /**
     * Calls the wrapped callback on every invoke and does nothing else.
     */
    override fun invoke() = callback()
}

/** Hands the mask's complete flag and formatted text on to the callback. */
class ValueChangeAdapter(private val callback: (Boolean, String) -> Unit) : MaskWatcher.ValueListener {
    /**
     * The expression body returns whatever the callback returns, which is Unit.
     */
    override fun onTextChanged(maskFilled: Boolean, formattedValue: String) = callback(maskFilled, formattedValue)
}
