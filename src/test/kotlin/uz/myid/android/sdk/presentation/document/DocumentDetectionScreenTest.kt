/*
 * Feeds rendered images to DocumentDetectionScreen through CameraFrames.files and checks what it
 * does with a machine-readable zone. A valid read writes the PINFL and birth date into AppConfig
 * and starts IdentificationScreen; anything else starts nothing. Frames are PNG pages of monospace
 * text or QR codes made with ZXing, drawn with native graphics. scan polls the main looper one
 * frame at a time until a screen is started or a deadline passes. setUp resets the shared
 * AppConfig each time and clears the passport and date, so assertions see only what the scan
 * wrote.
 */
package uz.myid.android.sdk.presentation.document

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Looper
import androidx.camera.core.CameraFrames
import app.mrz.MrzParserOptions
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import config.AppConfig
import document.DocumentType
import java.io.File
import java.time.Duration
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DocumentDetectionScreenTest {

    /**
     * Zone lines shown to the camera; the expected PINFL and birth date for each are asserted in
     * the tests.
     */
    private val passport = listOf(
        "P<UZBSAIDOV<<AZIZ<<<<<<<<<<<<<<<<<<<<<<<<<<<",
        "AA12345678UZB8503150M30010193150385012345628"
    )
    private val idCard = listOf("IDUZBAD1234567732010900234567<", "9001206F3105054UZB<<<<<<<<<<<4", "KARIMOVA<<NILUFAR<<<<<<<<<<<<<")
    private val licence = listOf("DLUZBAF7654321141207780345678<", "7712072M2908155UZB<<<<<<<<<<<0", "TOSHEV<<BOBUR<<<<<<<<<<<<<<<<<")

    @Before
    fun setUp() {
        AppConfig.clientId = "client"
        AppConfig.clientHash = "hash"
        AppConfig.clientHashId = "hash-id"
        AppConfig.locale = Locale("en")
        // The default options reject a wrong check digit;
        // wrongCheckDigitStartsNothingUnlessLenient depends on this.
        AppConfig.scanOptions = MrzParserOptions()
        AppConfig.passportData = ""
        AppConfig.dateOfBirth = ""
        // With permission already granted the screen opens the camera without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
    }

    /** Shows [frame] to the camera of a new screen for [type]; the intent it started, if any. */
    private fun scan(type: DocumentType, frame: File, seconds: Long = 20): Pair<DocumentDetectionScreen, Intent?> {
        AppConfig.documentType = type
        // Set before the activity is built, so the camera shows this frame from the first frame
        // on.
        CameraFrames.files = listOf(frame.path)
        val screen = Robolectric.buildActivity(DocumentDetectionScreen::class.java).setup().get()
        // Each pass advances the looper clock by one 33 ms frame and sleeps for real time so work
        // off the main thread can progress. The first started intent is returned; null means the
        // deadline passed.
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33))
            shadowOf(screen).nextStartedActivityForResult?.let { return screen to it.intent }
            Thread.sleep(10)
        }
        return screen to null
    }

    private fun png(bitmap: Bitmap) = File.createTempFile("frame", ".png").also { file ->
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** A page: a title and the given lines in 24 px monospace, black on white. */
    private fun page(title: String, lines: List<String>) = png(Bitmap.createBitmap(760, 80 + 40 * lines.size, Bitmap.Config.ARGB_8888).apply {
        val canvas = Canvas(this)
        canvas.drawColor(Color.WHITE)
        // Baselines are 50 px from the top and 40 px apart: two zone lines give a 760×160 page
        // with baselines at 50, 90 and 130.
        val paint = Paint().apply { typeface = Typeface.MONOSPACE; textSize = 24f; isAntiAlias = true }
        (listOf(title) + lines).forEachIndexed { i, line -> canvas.drawText(line, 20f, 50f + 40 * i, paint) }
    })

    /**
     * The 400×400 ZXing matrix is copied pixel by pixel, with set modules drawn black.
     */
    private fun qr(text: String) = png(QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400).let { m ->
        Bitmap.createBitmap(m.width, m.height, Bitmap.Config.ARGB_8888).apply {
            for (x in 0 until m.width) for (y in 0 until m.height) setPixel(x, y, if (m[x, y]) Color.BLACK else Color.WHITE)
        }
    })

    /**
     * Fails as well when nothing was started, since the class name is then null.
     */
    private fun assertStarted(started: Intent?, pinfl: String, dob: String) {
        assertEquals(IdentificationScreen::class.java.name, started?.component?.className)
        assertEquals(pinfl, AppConfig.passportData)
        assertEquals(dob, AppConfig.dateOfBirth)
    }

    @Test
    fun idCardQrCodeStartsIdentificationAndPassesItsResultBack() {
        // The QR text is the three zone lines joined by newlines.
        val (screen, started) = scan(DocumentType.ID_CARD, qr(idCard.joinToString("\n")))
        assertStarted(started, "32010900234567", "20.01.1990")
        // Result 100 from the identification screen is passed on as this screen's result, and the
        // screen finishes.
        shadowOf(screen).receiveResult(started, 100, Intent())
        assertEquals(100, shadowOf(screen).resultCode)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun passportPageMrzStartsIdentification() {
        assertStarted(scan(DocumentType.PASSPORT, page("PASSPORT  UZBEKISTAN", passport)).second, "31503850123456", "15.03.1985")
    }

    @Test
    fun driverLicenceZoneStartsIdentification() {
        assertStarted(scan(DocumentType.DRIVER_LICENSE, page("DRIVING LICENCE", licence)).second, "41207780345678", "07.12.1977")
    }

    @Test
    fun textWithoutZoneStartsNothing() {
        // Readable text with no zone; a shorter 4 s deadline suffices since nothing should start,
        // and passportData keeps the "" from setUp.
        val frame = page("DRIVING LICENCE", listOf("1. TOSHEV", "2. BOBUR", "3. 07.12.1977 TASHKENT", "5. AF7654321"))
        assertNull(scan(DocumentType.DRIVER_LICENSE, frame, seconds = 4).second)
        assertEquals("", AppConfig.passportData)
    }

    @Test
    fun wrongCheckDigitStartsNothingUnlessLenient() {
        // Replaces one character of the second line so its check no longer holds. The strict
        // default reads nothing in 2 s, while the lenient options still give the same PINFL and
        // date.
        val zone = listOf(idCard[0], idCard[1].replaceRange(6, 7, "7"), idCard[2]).joinToString("\n")
        assertNull(scan(DocumentType.ID_CARD, qr(zone), seconds = 2).second)
        // The new options take effect for the next screen built, so they are set before the second
        // scan.
        AppConfig.scanOptions = MrzParserOptions(lenient = true)
        assertStarted(scan(DocumentType.ID_CARD, qr(zone)).second, "32010900234567", "20.01.1990")
    }

    @Test
    fun missingClientIdEndsWith103() {
        // The client ID check ends the screen with 103 before any frame is needed.
        AppConfig.clientId = ""
        AppConfig.documentType = DocumentType.PASSPORT
        val screen = Robolectric.buildActivity(DocumentDetectionScreen::class.java).setup().get()
        assertEquals(103, shadowOf(screen).resultCode)
        assertEquals("Client ID should not be empty", AppConfig.error?.message)
        assertEquals(103, AppConfig.error?.code)
    }
}
