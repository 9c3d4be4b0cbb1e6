/*
 * Builds a white, scrollable advice screen entirely in code. Ten lazily created child views are
 * placed into a fixed hierarchy during construction, and callers reach them through the public
 * properties to set texts, images and click handlers. A single vertical column holds the image,
 * the title, an elevated rounded card with the guide texts and two buttons, and a call row at the
 * bottom. Each lazy property is first read inside init, so every child exists and is attached once
 * the constructor returns.
 */
package uz.myid.android.sdk.ui.component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.util.createLinearLayoutParams
import uz.myid.android.sdk.R
import uikit.color
import uikit.dp
import uikit.roundedBackground
import viewfactory.AdviceBodyTextFactory
import viewfactory.AdviceCaptionFactory
import viewfactory.AdviceHeadingFactory
import viewfactory.AdviceImageFactory
import viewfactory.AdviceTitleFactory
import viewfactory.AuthHintFactory
import viewfactory.CallLayoutFactory
import viewfactory.CallMessageFactory
import viewfactory.ExitButtonFactory
import viewfactory.TryAgainButtonFactory

//  COMPOSITE COMPONENT: AdviceView
//  Hamma narsani (title, info, button va h.k.) bitta ScrollView ichiga yig‘adi.
//  NestedScrollView asosida bo‘lib, scroll, paddinglar bilan qulay interface uchun.
class AdviceView(
    context: Context,
    attrs: AttributeSet
) : NestedScrollView(context, attrs) {

    // Ichidagi har bir alohida komponent lazy property
    val adviceImage: ImageView by lazy { AdviceImageFactory(this).invoke() }
    val adviceTitle: TextView by lazy { AdviceHeadingFactory(this).invoke() }
    val adviceGuide: TextView by lazy { AuthHintFactory(this).invoke() }
    val adviceFirst: TextView by lazy { AdviceTitleFactory(this).invoke() }
    val adviceSecond: TextView by lazy { AdviceBodyTextFactory(this).invoke() }
    val adviceThird: TextView by lazy { AdviceCaptionFactory(this).invoke() }
    val buttonTryAgain: ButtonView by lazy { TryAgainButtonFactory(this).invoke() }
    val buttonExit: ButtonView by lazy { ExitButtonFactory(this).invoke() }
    /**
     * callLayout gets an icon and a divider inside init before callMessage is added, so
     * callMessage ends up third in that row.
     */
    val callLayout: LinearLayout by lazy { CallLayoutFactory(this).invoke() }
    val callMessage: TextView by lazy { CallMessageFactory(this).invoke() }

    init {
        // Root ScrollView behaviour
        setBackgroundColor(Color.WHITE)
        // NestedScrollView accepts only one direct child. Any existing child is cleared here
        // before the single content column is added at the end of init.
        removeAllViews()

        // -- Vertical LinearLayout (yo‘riqnomalar va tugmalar shu ichida yig‘iladi)
        val rootLinearLayout = LinearLayout(context)
        // The card takes full width and wraps its height. The helper also gets a top margin of 24,
        // which separates the card from the title above it.
        rootLinearLayout.layoutParams =
            createLinearLayoutParams(
                rootLinearLayout.context, MATCH_PARENT, WRAP_CONTENT, top = 24
            )
        rootLinearLayout.background = rootLinearLayout.context.roundedBackground(16)
        // The elevation casts a shadow around the rounded background. The outer column turns off
        // padding clipping so that this shadow is not cut off at its padding edge.
        rootLinearLayout.elevation = 8f
        rootLinearLayout.gravity = Gravity.CENTER_HORIZONTAL
        rootLinearLayout.orientation = LinearLayout.VERTICAL
        // Padding is 16 on the sides and 20 at the top and bottom, converted with dp, so text and
        // buttons stay inside the card's rounded edge.
        rootLinearLayout.setPadding(
            rootLinearLayout.context.dp(16),
            rootLinearLayout.context.dp(20),
            rootLinearLayout.context.dp(16),
            rootLinearLayout.context.dp(20)
        )

        // -- Instructions (guides, buttons)
        rootLinearLayout.addView(adviceGuide)
        // Views stack top to bottom in the order they are added: the guide, the three advice
        // texts, then the retry and exit buttons.
        rootLinearLayout.addView(adviceFirst)
        rootLinearLayout.addView(adviceSecond)
        rootLinearLayout.addView(adviceThird)
        rootLinearLayout.addView(buttonTryAgain)
        rootLinearLayout.addView(buttonExit)

        // -- Ichki callLayout: icon, divider, va help text
        callLayout.addView(
            ImageView(context).apply {
                // The icon keeps its intrinsic size, and its tint uses the same color as the
                // divider added next.
                layoutParams = createLinearLayoutParams(
                    context, WRAP_CONTENT, WRAP_CONTENT
                )
                setBackgroundColor(Color.TRANSPARENT)
                setImageResource(R.drawable.adviceIcon)
                setColorFilter(
                    context.color(R.color.tint)
                )
            }
        )
        callLayout.addView(
            View(context).apply {
                // A width of 1 with MATCH_PARENT height draws a thin vertical line as tall as the
                // call row. A start margin of 12 offsets it from the icon.
                layoutParams = createLinearLayoutParams(
                    context,
                    width = 1,
                    height = MATCH_PARENT,
                    start = 12
                )
                setBackgroundColor(
                    context.color(R.color.tint)
                )
            }
        )
        // The message is added last, so it follows the icon and the divider.
        callLayout.addView(callMessage)

        // -- Main layout: image, title, rootLinearLayout (guides/buttons), va callLayout
        val mainLinearLayout = LinearLayout(context)
        mainLinearLayout.layoutParams = createLinearLayoutParams(
            mainLinearLayout.context,
            width = MATCH_PARENT,
            height = WRAP_CONTENT
        )
        // With clipping off, drawing beyond a child's bounds, such as the card's shadow, can
        // extend into this column's padding.
        mainLinearLayout.clipToPadding = false
        mainLinearLayout.gravity = Gravity.CENTER_HORIZONTAL
        mainLinearLayout.orientation = LinearLayout.VERTICAL
        // The same 20 dp padding is applied on all four sides.
        val padding = mainLinearLayout.context.dp(20)
        mainLinearLayout.setPadding(padding, padding, padding, padding)

        // The order of these calls fixes the layout: image, title, card, then call row.
        mainLinearLayout.addView(adviceImage)
        mainLinearLayout.addView(adviceTitle)
        mainLinearLayout.addView(rootLinearLayout)
        mainLinearLayout.addView(callLayout)

        // -- Asosiy layoutni NestedScrollView ga yig‘amiz
        addView(mainLinearLayout)
    }
}
