/*
 * Holds a back gesture's touch position, progress and swipe edge as private values, exposed only
 * through toString.
 */
package androidx.activity

import android.window.BackEvent

/**
 * Compatibility version of [android.window.BackEvent].
 */
class BackEventCompat(
    private val touchX: Float,
    private val touchY: Float,
    private val progress: Float,
    private val swipeEdge: Int
) {
    /**
     * Copies the four values out of a platform BackEvent via Api34Impl, in primary-constructor
     * order.
     */
    constructor(backEvent: BackEvent) : this(
        Api34Impl.touchX(backEvent),
        Api34Impl.touchY(backEvent),
        Api34Impl.progress(backEvent),
        Api34Impl.swipeEdge(backEvent)
    )

    override fun toString(): String = "BackEventCompat{" +
            "touchX=" + touchX +
            ", touchY=" + touchY +
            ", progress=" + progress +
            ", swipeEdge=" + swipeEdge +
            '}'

    companion object
}
