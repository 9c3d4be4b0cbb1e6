/*
 * Runs IdentificationScreen the way a host's flow reaches it, against a local IdentityServer.
 * configure applies a full host config, points AppConfig.baseUrl at the server and writes a face
 * frame. run shows that frame only once the oval view is laid out, then polls until the screen
 * finishes. Tests check result 100 with the server's code and comparison, the reCAPTCHA token
 * reaching the server, 102 on a refused camera, and 103 with its message when config checks fail
 * before any request. The file also defines dispatched, which FaceDetectionScreenTest uses as
 * well.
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
import androidx.camera.core.CameraFrames
import app.myid.flow.AuthEvent
import app.myid.flow.MyIdConfig
import app.myid.flow.MyIdError
import app.myid.flow.MyIdResult
import app.myid.flow.ResultDispatcher
import config.AppConfig
import java.io.File
import java.time.Duration
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import server.IdentityServer
import uz.myid.android.sdk.R

/** IdentificationScreen as a host's flow reaches it, against the stand-in identity server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class IdentificationScreenTest {
    /**
     * Each test gets its own server, whose client ID matches the config; it is closed in stop.
     */
    private val server = IdentityServer("client-1")
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set in configure, which runs again before each test.
     */
    private lateinit var face: List<String>

    @Before
    fun configure() {
        AppConfig.applyConfig(
            MyIdConfig.Builder("client-1").setClientHashes("hash", "hash-id").setPassportData("AA1234567")
                .setDateOfBirth("15.03.1985").setLocale(Locale.ENGLISH).build()
        )
        // Requests from the screen go to this server instead of the default base URL.
        AppConfig.baseUrl = server.baseUrl
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // A 480×640 JPEG: a skin-coloured oval on white, two thirds of the picture (the server matches above 0.55).
        val bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawColor(Color.WHITE)
            drawOval(RectF(20f, 20f, 460f, 620f), Paint().apply { color = Color.rgb(200, 150, 120) })
        }
        face = listOf(File.createTempFile("face", ".jpg").apply {
            deleteOnExit()
            outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }.path)
    }

    @After
    fun stop() {
        server.close()
        // AppConfig outlives the test, so the closed server's URL is cleared.
        AppConfig.baseUrl = ""
    }

    /**
     * Starts the screen and runs the camera (33 ms a frame) until it finishes or 20 s pass; the
     * face comes before the lens once the screen shows the oval.
     */
    private fun run(): IdentificationScreen {
        // No frames until the oval is shown, so the face does not arrive before the screen is
        // ready for it.
        CameraFrames.files = emptyList()
        val screen = Robolectric.buildActivity(IdentificationScreen::class.java).setup().get()
        val oval = screen.findViewById<View>(R.id.faceGraphicView)
        val deadline = System.currentTimeMillis() + 20_000
        while (!screen.isFinishing && System.currentTimeMillis() < deadline) {
            // isShown together with a non-zero width means the oval has been laid out.
            if (oval.isShown && oval.width > 0) CameraFrames.files = face
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33))
            Thread.sleep(5)
        }
        return screen
    }

    private fun assertIdentified(screen: IdentificationScreen) {
        // The stored error message becomes the assertion message, so a failure shows why the
        // screen ended.
        assertEquals(AppConfig.error?.message, 100, shadowOf(screen).resultCode)
        // single() requires exactly one job on the server, and its code must be set.
        val job = server.jobs.single()
        assertEquals(MyIdResult(job.code!!, job.comparison), dispatched(100))
    }

    @Test
    fun heldFaceEndsWith100AndTheServersCodeAndComparison() {
        assertIdentified(run())
    }

    @Test
    fun withRecaptchaOnTheScreensTokenReachesTheServer() {
        // Set before run so the screen takes the reCAPTCHA path from the start.
        server.recaptcha = true
        assertIdentified(run())
        assertTrue(server.jobs.single().rcToken.isNotEmpty())
    }

    @Test
    fun refusedCameraEndsWith102() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        val screen = Robolectric.buildActivity(IdentificationScreen::class.java).setup().get()
        val request = shadowOf(screen).lastRequestedPermission
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))

        assertEquals(102, shadowOf(screen).resultCode)
        assertEquals("Camera access denied" to 102, dispatched(102))
    }

    @Test
    fun failedChecksEndWith103AndTheirMessage() {
        // An empty hash ID fails the checks, and run returns as soon as the screen finishes.
        AppConfig.clientHashId = ""
        assertEquals(103, shadowOf(run()).resultCode)
        assertEquals("Client Hash ID should not be empty" to 103, dispatched(103))

        // Restores the full config and a new face frame before the second failure case.
        configure()
        AppConfig.dateOfBirth = "30.02.1985"
        assertEquals(103, shadowOf(run()).resultCode)
        assertEquals("Incorrect format of date of birth" to 103, dispatched(103))
        // Neither failure reached the server.
        assertTrue(server.jobs.isEmpty())
    }
}

/** The one thing the host's listener gets for a screen's [resultCode]: a result, message to code, or "cancel". */
internal fun dispatched(resultCode: Int): Any {
    // Collects every callback for one dispatch; single() fails on none or several. The value is
    // the result, a message-to-code pair or "cancel". Since dispatchResult also resets AppConfig,
    // callers read AppConfig before calling this.
    val results = mutableListOf<Any>()
    ResultDispatcher.dispatchResult(resultCode, object : AuthEvent {
        override fun onSuccess(result: MyIdResult) { results += result }
        override fun onError(error: MyIdError) { results += error.message to error.code }
        override fun onCancel() { results += "cancel" }
    })
    return results.single()
}
