/*
 * Two factories build a new indeterminate spinner tinted with R.color.tint and a centred grey
 * message with a top margin of 16, so the text sits below the spinner.
 */
package viewfactory

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ProgressBar
import android.widget.TextView
import app.util.createLinearLayoutParams
import uikit.color
import uz.myid.android.sdk.R
import uz.myid.android.sdk.ui.component.LoadingView

// The child views of LoadingView: the spinner above its message.

class LoadingSpinnerFactory(private val view: LoadingView) : () -> ProgressBar {
    override fun invoke() = ProgressBar(view.context).apply {
        // Passes 48 by 48 to createLinearLayoutParams.
        layoutParams = createLinearLayoutParams(context, 48, 48)
        isIndeterminate = true
        // valueOf gives one colour for every state, so the spinner's tint never changes with
        // state.
        indeterminateTintList = ColorStateList.valueOf(context.color(R.color.tint))
    }
}

class LoadingTextFactory(private val view: LoadingView) : () -> TextView {
    override fun invoke() = TextView(view.context).apply {
        layoutParams = createLinearLayoutParams(context, WRAP_CONTENT, WRAP_CONTENT, top = 16)
        gravity = Gravity.CENTER
        textSize = 16f
        setTextColor(Color.DKGRAY)
    }
}
