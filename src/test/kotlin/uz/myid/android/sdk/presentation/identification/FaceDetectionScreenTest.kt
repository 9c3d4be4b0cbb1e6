/*
 * Runs FaceDetectionScreen under Robolectric with camera frames read from JPEG files through
 * CameraFrames.files. A white frame with a skin-coloured oval serves as a face, and a plain white
 * frame as none. drive advances the main looper one frame at a time while real time passes for the
 * detector's own thread. Tests check that a held face is captured and ends with 100 and a stored
 * portrait, that losing the face resets the hint without a capture, and that a refused camera ends
 * with 102. Each test starts from a freshly applied English, face-only config.
 */
package uz.myid.android.sdk.presentation.identification

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.camera.core.CameraFrames
import app.myid.flow.MyIdConfig
import app.myid.flow.MyIdResult
import config.AppConfig
import java.io.File
import java.time.Duration
import java.util.Locale
import model.EntryType
import model.PortraitType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import uz.myid.android.sdk.R

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class FaceDetectionScreenTest {

    @Before
    fun configure() {
        // applyConfig replaces whatever earlier tests left in AppConfig.
        AppConfig.applyConfig(MyIdConfig.Builder("client").setEntryType(EntryType.FACE).setLocale(Locale.ENGLISH).build())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
    }

    /** A 480×640 JPEG: white, with a skin-coloured oval in the middle when [face]. */
    private fun frame(face: Boolean): String {
        val bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawColor(Color.WHITE)
            // The oval is 200×280, centred horizontally and vertically in the 480×640 frame.
            if (face) drawOval(RectF(140f, 180f, 340f, 460f), Paint().apply { color = Color.rgb(200, 150, 120) })
        }
        return File.createTempFile("frame", ".jpg").apply {
            deleteOnExit()
            outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }.path
    }

    /** Runs the camera (33 ms a frame) until [done] or 30 s; the detector works on its own thread. */
    private fun FaceDetectionScreen.drive(done: FaceDetectionScreen.() -> Boolean) {
        // A 30 s upper bound; the loop ends as soon as done() holds.
        val deadline = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33))
            Thread.sleep(5)
        }
    }

    private val FaceDetectionScreen.message get() = findViewById<TextView>(R.id.tvMessage).text.toString()

    @Test
    fun heldFaceIsCapturedAndReturnedAsPortrait() {
        CameraFrames.files = listOf(frame(face = true))
        val screen = Robolectric.buildActivity(FaceDetectionScreen::class.java).setup().get()
        screen.drive { isFinishing }

        assertEquals(100, shadowOf(screen).resultCode)
        // No server is involved, so the result carries an empty code and 0.0.
        assertEquals(MyIdResult("", 0.0), dispatched(100))
        // A new result object still returns the portrait, so the portrait is kept outside the
        // result and survives the dispatch above; it has the full 480×640 frame size.
        val portrait = MyIdResult("", 0.0).getPortrait(PortraitType.FACE_PORTRAIT)
        assertEquals(480 to 640, portrait.width to portrait.height)
    }

    @Test
    fun blankFrameAfterAFaceResetsTheHintAndTakesNoPicture() {
        // The face comes first, so the screen reaches its hold-still state before the blank frame
        // arrives.
        CameraFrames.files = listOf(frame(face = true), frame(face = false))
        val screen = Robolectric.buildActivity(FaceDetectionScreen::class.java).setup().get()
        screen.drive { message == "Hold still" }
        assertTrue(screen.findViewById<View>(R.id.imgCheck).visibility == View.VISIBLE)

        // After the hint changes, a further 1.5 s gives any delayed capture time to happen.
        screen.drive { message != "Hold still" }
        val deadline = System.currentTimeMillis() + 1_500
        screen.drive { System.currentTimeMillis() > deadline }

        assertEquals("Make sure your face is in the dedicated space", screen.message)
        assertFalse(screen.findViewById<View>(R.id.imgCheck).visibility == View.VISIBLE)
        assertFalse(screen.isFinishing)
        // The loading view stays hidden, so no picture was taken.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.contentLoading).visibility)
    }

    @Test
    fun refusedCameraEndsWith102() {
        // With the permission denied the screen asks for it, and the test answers the request
        // itself with a denial.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA)
        val screen = Robolectric.buildActivity(FaceDetectionScreen::class.java).setup().get()
        val request = shadowOf(screen).lastRequestedPermission
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))

        assertEquals(102, shadowOf(screen).resultCode)
        // The pair is the message and code the host's listener would receive.
        assertEquals("Camera access denied" to 102, dispatched(102))
    }
}
