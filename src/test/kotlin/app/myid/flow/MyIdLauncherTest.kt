/*
 * started opens a host Activity, calls MyIdLauncher.start with request code 7 and the built
 * config, and returns the class of the activity it started for result. Each test maps one config
 * to the screen it must open: identification, the auth screen or face detection.
 */
package app.myid.flow

import android.app.Activity
import model.EntryType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uz.myid.android.sdk.presentation.auth.AuthScreen
import uz.myid.android.sdk.presentation.identification.FaceDetectionScreen
import uz.myid.android.sdk.presentation.identification.IdentificationScreen

/** Each start route, through MyIdLauncher.start as a host app calls it. */
@RunWith(RobolectricTestRunner::class)
class MyIdLauncherTest {
    private fun started(build: MyIdConfig.Builder.() -> Unit): String {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        MyIdLauncher().start(host, 7, MyIdConfig.Builder("client").apply(build).build())
        // If nothing was started this is null and the next line fails the test.
        val next = shadowOf(host).nextStartedActivityForResult
        assertEquals(7, next.requestCode)
        // The !! fails the test if the intent names no explicit component.
        return next.intent.component!!.className
    }

    /**
     * The shared valid data; tests call it first, then a later setter replaces one value to make
     * it fail.
     */
    private val valid: MyIdConfig.Builder.() -> Unit = { setPassportData("AA1234567"); setDateOfBirth("15.03.1985") }

    /**
     * A 32-character sdk hash leads to identification even with a date of "bad".
     */
    @Test
    fun validSdkHashSkipsTheChecks() =
        assertEquals(IdentificationScreen::class.java.name, started { setSdkHash("h".repeat(32)); setDateOfBirth("bad") })

    @Test
    fun dateFailingTheChecksOpensAuthScreen() {
        // April has 30 days, so the 31st is not a real date.
        assertEquals(AuthScreen::class.java.name, started { valid(); setDateOfBirth("31.04.2000") })
        // A well-formed date that still fails the checks.
        assertEquals(AuthScreen::class.java.name, started { valid(); setDateOfBirth("15.03.2015") })
    }

    @Test
    fun documentFailingTheChecksOpensAuthScreen() =
        assertEquals(AuthScreen::class.java.name, started { valid(); setPassportData("31503851234567") })

    @Test
    fun validDataOpensIdentification() =
        assertEquals(IdentificationScreen::class.java.name, started(valid))

    /**
     * FACE entry leads to face detection even with no passport data or date set.
     */
    @Test
    fun faceEntryOpensFaceDetection() =
        assertEquals(FaceDetectionScreen::class.java.name, started { setEntryType(EntryType.FACE) })
}
