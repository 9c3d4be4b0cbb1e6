/*
 * Each class is a no-argument function that builds one new child view of an AdviceView from that
 * view's context, with layout params, size and colour set and most text left for the screen to
 * fill in. Text views go through adviceText and buttons through adviceButton, so views of one kind
 * share one set of params. AuthHintFactory and the two button factories set their own text through
 * localized, which reads AppConfig.locale when invoke runs. A locale change therefore affects only
 * views built after it, and calling a factory twice gives two separate views.
 */
package viewfactory

import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util.createLinearLayoutParams
import config.AppConfig
import uz.myid.android.sdk.ui.component.AdviceView
import uz.myid.android.sdk.ui.component.ButtonView

// The child views of AdviceView, top to bottom.

class AdviceImageFactory(private val view: AdviceView) : () -> ImageView {
    override fun invoke() = ImageView(view.context).apply {
        // Passes 160 by 160 to createLinearLayoutParams; FIT_CENTER scales the whole image to fit
        // inside that box without cropping.
        layoutParams = createLinearLayoutParams(context, 160, 160)
        scaleType = ImageView.ScaleType.FIT_CENTER
    }
}

class AdviceHeadingFactory(private val view: AdviceView) : () -> TextView {
    override fun invoke() = adviceText(view, 20f, Color.BLACK, top = 16).apply {
        // Passing the current typeface keeps its family and only adds bold.
        setTypeface(typeface, Typeface.BOLD)
    }
}

class AuthHintFactory(private val view: AdviceView) : () -> TextView {
    override fun invoke() = adviceText(view, 16f, Color.BLACK).apply {
        // Chosen once, when the view is built, so a later locale change does not update this hint.
        text = localized("Follow these tips", "Следуйте этим советам", "Ushbu maslahatlarga amal qiling")
    }
}

/** The first of the three advice items (their text and icon come from the screen). */
class AdviceTitleFactory(private val view: AdviceView) : () -> TextView {
    override fun invoke() = adviceText(view, 14f, Color.DKGRAY, top = 16)
}

class AdviceBodyTextFactory(private val view: AdviceView) : () -> TextView {
    /**
     * Same settings as AdviceTitleFactory's view; only the text the screen gives it differs.
     */
    override fun invoke() = adviceText(view, 14f, Color.DKGRAY, top = 16)
}

class AdviceCaptionFactory(private val view: AdviceView) : () -> TextView {
    /**
     * Also identical to the title's settings.
     */
    override fun invoke() = adviceText(view, 14f, Color.DKGRAY, top = 16)
}

class TryAgainButtonFactory(private val view: AdviceView) : () -> ButtonView {
    /**
     * The label is fixed at build time from AppConfig.locale, as with every localized text here.
     */
    override fun invoke() = adviceButton(view, localized("Try again", "Попробовать снова", "Qayta urinish"))
}

class ExitButtonFactory(private val view: AdviceView) : () -> ButtonView {
    override fun invoke() = adviceButton(view, localized("Exit", "Выйти", "Chiqish"))
}

/** The support row: icon, divider and message side by side. */
class CallLayoutFactory(private val view: AdviceView) : () -> LinearLayout {
    override fun invoke() = LinearLayout(view.context).apply {
        // A top margin of 24, larger than the 16 of the advice texts, sets the support row apart
        // from the buttons.
        layoutParams = createLinearLayoutParams(context, MATCH_PARENT, WRAP_CONTENT, top = 24)
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }
}

class CallMessageFactory(private val view: AdviceView) : () -> TextView {
    override fun invoke() = TextView(view.context).apply {
        // The start margin of 12 spaces the message from the views before it in the row.
        layoutParams = createLinearLayoutParams(context, WRAP_CONTENT, WRAP_CONTENT, start = 12)
        textSize = 14f
        setTextColor(Color.DKGRAY)
    }
}

/**
 * top defaults to 0, so a call without it, such as AuthHintFactory's, sits directly under the view
 * above it.
 */
private fun adviceText(view: AdviceView, size: Float, color: Int, top: Int = 0) = TextView(view.context).apply {
    layoutParams = createLinearLayoutParams(context, MATCH_PARENT, WRAP_CONTENT, top = top)
    // Centres the lines within the full width that MATCH_PARENT gives the view.
    gravity = Gravity.CENTER_HORIZONTAL
    textSize = size
    setTextColor(color)
}

/**
 * Every button fills the width with a top margin of 16; only the label differs.
 */
private fun adviceButton(view: AdviceView, label: String) = ButtonView(view.context).apply {
    layoutParams = createLinearLayoutParams(context, MATCH_PARENT, WRAP_CONTENT, top = 16)
    text = label
}

/** "en" and "ru" have their own text; any other language gets the Uzbek one. */
internal fun localized(en: String, ru: String, uz: String) = when (AppConfig.locale.language) {
    "en" -> en
    "ru" -> ru
    else -> uz
}
