/*
 * Checks FaceGraphicView's eye, pose and position checks and its capture flow under Robolectric,
 * feeding it fake FaceData and boxes directly instead of a camera. One view sized 300 by 400
 * reports through a listener that appends each message and code to messages and counts captureFace
 * calls in captures. The detect helper moves the clock on by 500 ms before each frame, so frames
 * clear the view's update throttle. AppConfig.locale is global, so resetLocale restores it after
 * each test.
 */
package uz.myid.android.sdk.ui.component

import android.graphics.RectF
import android.os.Looper
import android.view.View.MeasureSpec
import app.vision.FaceCameraListener
import config.AppConfig
import config.AppDefaults
import face.FaceData
import java.time.Duration
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// Instrumented, so that the view's System.currentTimeMillis reads Robolectric's clock.
@Config(instrumentedPackages = ["uz.myid.android.sdk.ui.component"])
@RunWith(RobolectricTestRunner::class)
class FaceGraphicViewTest {

    /**
     * Its defaults (eyes at 0.9, head straight) pass every check, so each test changes only the
     * value it probes.
     */
    private class Face(
        val left: Float? = 0.9f, val right: Float? = 0.9f,
        val yaw: Float = 0f, val pitch: Float = 0f, val roll: Float = 0f
    ) : FaceData {
        override fun leftEyeOpenProbability() = left
        override fun rightEyeOpenProbability() = right
        override fun yaw() = yaw
        override fun pitch() = pitch
        override fun roll() = roll
    }

    private val messages = mutableListOf<Pair<String, Int>>()
    private var captures = 0
    /**
     * Measured and laid out before use, so the view has a real size when it judges where a face
     * box lies.
     */
    private val view = FaceGraphicView(RuntimeEnvironment.getApplication(), null).apply {
        measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY))
        layout(0, 0, 300, 400)
        setCameraListener(object : FaceCameraListener {
            override fun showMessage(message: String, code: Int) { messages += message to code }
            override fun hideCheckImage() {}
            override fun captureFace() { captures++ }
        })
    }
    /**
     * A 140 by 200 box centred on (150, 200), the middle of the 300 by 400 view; the tests use it
     * as the box that passes the position check.
     */
    private val inOval = RectF(80f, 100f, 220f, 300f)

    @After
    fun resetLocale() {
        AppConfig.locale = AppDefaults.locale
    }

    private fun detect(face: Face, box: RectF = inOval) {
        // Without this wait, the frame would fall inside the throttle window and be dropped, like
        // the direct call in the held-face test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        view.onFaceDetected(face, box)
    }

    @Test
    fun eyeAndPoseChecksAtTheirBounds() {
        // Openness passes from 0.5 inclusive, and a null probability counts as closed.
        assertTrue(FaceGraphicView.isLeftEyeOpen(view, Face(left = 0.5f)))
        assertFalse(FaceGraphicView.isLeftEyeOpen(view, Face(left = 0.49f)))
        assertFalse(FaceGraphicView.isRightEyeOpen(view, Face(right = null)))
        assertTrue(FaceGraphicView.isRightEyeOpen(view, Face(right = 0.5f)))
        // Each angle passes up to 12 degrees either way, inclusive; 12.1 on any one axis fails.
        assertTrue(FaceGraphicView.isHeadPoseValid(view, Face(yaw = -12f, pitch = 12f, roll = 12f)))
        assertFalse(FaceGraphicView.isHeadPoseValid(view, Face(yaw = 12.1f)))
        assertFalse(FaceGraphicView.isHeadPoseValid(view, Face(pitch = -12.1f)))
        assertFalse(FaceGraphicView.isHeadPoseValid(view, Face(roll = 12.1f)))
    }

    @Test
    fun heldFaceIsCapturedAndUpdatesAreThrottled() {
        AppConfig.locale = Locale.ENGLISH
        messages.clear()
        detect(Face())
        view.onFaceDetected(Face(left = 0f), inOval) // within 500 ms: dropped
        detect(Face())
        // Codes 1 and 2 count consecutive good frames; the dropped closed-eye frame did not break
        // the run.
        assertEquals(listOf("Hold still" to 1, "Hold still" to 2), messages)
        detect(Face(yaw = 20f))
        detect(Face(right = 0.2f))
        detect(Face(), RectF(0f, 0f, 40f, 40f))
        // Each failure gives code 0: yaw 20 is past 12, an eye at 0.2 is under 0.5, and the 40 by
        // 40 corner box is outside the space.
        assertEquals(
            listOf("Look straight at the camera" to 0, "Open your eyes" to 0,
                "Make sure your face is in the dedicated space" to 0),
            messages.drop(2)
        )
        // The count restarts after a failure, so three good frames end at 3, not 5, with exactly
        // one capture.
        repeat(3) { detect(Face()) }
        assertEquals(3, messages.last().second)
        assertEquals(1, captures)
    }
}
