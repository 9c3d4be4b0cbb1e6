package uz.myid.android.sdk.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import uikit.dp
import viewfactory.LoadingSpinnerFactory
import viewfactory.LoadingTextFactory

//  LOADING/PROGRESS COMPONENT: LoadingView
//  Loading indikator va matn blok sifatida ishlatiladi.
class LoadingView(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs) {

    // Komponentlarni lazy property sifatida ochib olamiz
    private val progressBar: ProgressBar by lazy { LoadingSpinnerFactory(this).invoke() }
    private val message: TextView by lazy { LoadingTextFactory(this).invoke() }

    // Konstruktor: asosiy parentLayoutlarni va komponentlarni joylaymiz
    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val padding = context.dp(16)
        setPadding(padding, padding, padding, padding)
        // The spinner sits above the message, centered, with 16dp padding on every side.
        removeAllViews()
        addView(progressBar)
        addView(message)
    }

    // Matnni loading ostida ko‘rsatish uchun
    fun setMessage(msg: String) {
        // Only the text changes here, and the spinner is left as it is.
        message.text = msg
    }
}
