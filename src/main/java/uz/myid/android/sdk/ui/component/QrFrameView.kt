package uz.myid.android.sdk.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import viewfactory.QrDividerFactory
import viewfactory.QrFrameAnimator
import viewfactory.QrImageFactory

// View for drawing QR frame and animated scanner bar inside FrameLayout
class QrFrameView(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs) {

    private val frameImage: ImageView by lazy { QrImageFactory(this).invoke() }
    private val scannerBar: View by lazy { QrDividerFactory(this).invoke() }

    // Ramka rasmi va skaner chizig‘ini joylash
    init {
        removeAllViews()
        addView(frameImage)
        // The scanner bar is added after the frame image, so it is drawn over it.
        addView(scannerBar)
        // Animatsiyani boshlash uchun layout bo'lgach listener
        frameImage.viewTreeObserver.addOnGlobalLayoutListener(QrFrameAnimator(this))
    }

    companion object {
        @JvmStatic
        fun peekFrameImage(view: QrFrameView) = view.frameImage

        @JvmStatic
        fun peekScannerBar(view: QrFrameView) = view.scannerBar
    }
}
