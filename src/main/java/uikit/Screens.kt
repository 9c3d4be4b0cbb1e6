package uikit

import android.app.Activity
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.WindowCompat
import uz.myid.android.sdk.R

/**
 * The screens' window and permission helpers, beside the view helpers of Views.kt.
 */

/** Before setContentView: a window without a title bar. */
fun Activity.prepareWindow() {
    requestWindowFeature(Window.FEATURE_NO_TITLE)
}

/** The camera screens keep the display on while the user holds the phone still. */
fun Activity.configureWindow() {
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
}

/** White system bars with dark icons. */
fun Activity.configureSystemBars() {
    window.statusBarColor = Color.WHITE
    window.navigationBarColor = Color.WHITE
    WindowCompat.getInsetsController(window, window.decorView)?.run {
        isAppearanceLightStatusBars = true
        isAppearanceLightNavigationBars = true
    }
}

/** Asks for a permission; the callback gets whether it is granted. Register before the start. */
fun ComponentActivity.registerPermissionLauncher(callback: (Boolean) -> Unit): ActivityResultLauncher<String> =
    registerForActivityResult(ActivityResultContracts.RequestPermission()) { callback(it) }

/** A tap-like buzz when the face is first confirmed. */
fun Activity.notifyFaceConfirmed() {
    window.decorView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
}

var View.isShowing: Boolean
    get() = visibility == View.VISIBLE
    set(value) = setVisible(value)

fun TextView.drawableTop(drawableRes: Int) {
    setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0)
}

/** Sets [text] with its part [highlight] in the tint colour. */
fun TextView.setTextHighlighting(text: String, highlight: String) {
    val start = text.indexOf(highlight)
    this.text = SpannableString(text).apply {
        if (highlight.isNotEmpty() && start >= 0) {
            setSpan(ForegroundColorSpan(context.color(R.color.tint)), start, start + highlight.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
