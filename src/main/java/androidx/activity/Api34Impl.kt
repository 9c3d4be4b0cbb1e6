/*
 * Each method returns one property of the platform back event unchanged, keeping the API 34 calls
 * inside this object.
 */
package androidx.activity

import android.window.BackEvent

/** Reads a platform [BackEvent] (API 34+) for [BackEventCompat]. */
internal object Api34Impl {
    fun touchX(backEvent: BackEvent) = backEvent.touchX

    fun touchY(backEvent: BackEvent) = backEvent.touchY

    fun progress(backEvent: BackEvent) = backEvent.progress

    fun swipeEdge(backEvent: BackEvent) = backEvent.swipeEdge
}
