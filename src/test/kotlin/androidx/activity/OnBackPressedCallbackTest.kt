/*
 * Checks that the activity's back dispatcher calls a registered callback only while it is enabled,
 * counting calls with a local counter.
 */
package androidx.activity

import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OnBackPressedCallbackTest {
    @Test
    fun backPressReachesEnabledCallbackOnly() {
        // setup moves the activity through create, start and resume, so the lifecycle owner is
        // active and the callback can be called.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var presses = 0
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() { presses++ }
        }
        activity.onBackPressedDispatcher.addCallback(activity, callback)
        activity.onBackPressed()
        callback.isEnabled = false
        // With the only callback disabled, this press falls through to the default handling, so
        // presses stays at 1.
        activity.onBackPressed()
        assertEquals(1, presses)
    }
}
