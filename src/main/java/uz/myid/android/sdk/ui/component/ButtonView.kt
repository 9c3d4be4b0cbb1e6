package uz.myid.android.sdk.ui.component

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatButton
import uz.myid.android.sdk.R
import uikit.buttonStateAnimator
import uikit.color
import uikit.dp
import uikit.setFont

// Button view - oddiy AppCompatButton, lekin Design System bo‘yicha butun iloji bilan bitta standart ko‘rinishga ega.
class ButtonView : AppCompatButton {

    /**
     * Both constructors run the init block, so buttons created in code and from XML look the same.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    init {
        setBackgroundResource(R.drawable.buttonBackground)
        ellipsize = TextUtils.TruncateAt.END      // Matn uzun bo‘lsa "..." bo‘lib ketadi
        gravity = Gravity.CENTER                  // Markazda
        setFont(R.font.medium)               // DS dagi default font uchun
        includeFontPadding = false
        isAllCaps = false                        // Matn avtomatik katta harflarga aylanmaydi
        letterSpacing = 0.05f        // Design Systemdagi belgilar orasidagi masofa
        // One fixed line plus ellipsize END means a long label is cut with "..." and never grows
        // the button.
        setLines(1)
        minLines = 1
        maxLines = 1
        // Replaces the default pressed-elevation animation.
        stateListAnimator = context.buttonStateAnimator()
        // There is no horizontal padding, so the width comes only from layout params.
        setPadding(0, context.dp(16), 0, context.dp(16))
        setTextColor(getButtonTextColor())
        textSize = 16f
    }

    // Dinamik matn rangi (enabled/disabled uchun)
    private fun getButtonTextColor(): ColorStateList {
        // The first matching state wins. The empty array matches everything, so it must stay last,
        // or the disabled color would always apply.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_enabled), // Aktiv
            intArrayOf()                              // Aktiv bo‘lmagan
        )
        val colors = intArrayOf(
            context.color(R.color.buttonText),
            context.color(R.color.buttonTextDisabled)
        )
        return ColorStateList(states, colors)
    }
}
