/*
 * Runs IdentificationViewModel against an IdentityServer at its baseUrl. configure points
 * AppConfig at the server with a valid client and passport data; stop clears the view model,
 * closes the server and empties baseUrl so no later test reaches a closed server. Each test drives
 * the view model with identify or submitPhoto, then polls its state with awaitState while the main
 * looper is idled by hand.
 */
package app.identification.flow

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import org.robolectric.RuntimeEnvironment
import app.myid.flow.MyIdConfig
import config.AppConfig
import java.time.Duration
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import server.IdentityServer

/** The view model's network flow against the stand-in identity server on loopback. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class IdentificationNetworkTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Its client id matches the one configure gives AppConfig; a test changes only AppConfig's id
     * to get an error.
     */
    private val server = IdentityServer("client-1")
    private val store = ViewModelStore()
    /**
     * JUnit makes a new test instance per test, so each test gets a fresh store, view model and
     * server.
     */
    private val vm = ViewModelProvider(store, ViewModelProvider.NewInstanceFactory()).get(IdentificationViewModel::class.java)

    /** A face-sized dark square on white: about 70% of the photo differs from its background. */
    private val photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply {
        eraseColor(Color.WHITE)
        // The square spans 8 to 92 on both axes, 84 by 84 = 7056 of the 10000 pixels.
        Canvas(this).drawRect(8f, 8f, 92f, 92f, Paint().apply { color = Color.DKGRAY })
    }

    @Before
    fun configure() {
        AppConfig.applyConfig(
            MyIdConfig.Builder("client-1").setClientHashes("hash", "hash-id").setPassportData("AA1234567")
                .setDateOfBirth("15.03.1985").setLocale(Locale("en")).build()
        )
        AppConfig.baseUrl = server.baseUrl
    }

    @After
    fun stop() {
        store.clear()
        server.close()
        AppConfig.baseUrl = ""
    }

    private fun awaitState(until: (IdentificationState) -> Boolean): IdentificationState {
        // Gives up after 20 seconds; check then throws with the state it was stuck at.
        val end = System.currentTimeMillis() + 20_000
        while (!until(vm.state.value)) {
            check(System.currentTimeMillis() < end) { "state stuck at ${vm.state.value}" }
            // Advancing the main looper by 100 ms runs posted work, so state updates land; the
            // short sleep gives background threads time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        return vm.state.value
    }

    private fun identify(): IdentificationState {
        vm.onEvent(SetPassportData("device-1"))
        // Sent right after the SetPassportData event, with the values every test here uses.
        vm.sendPhoto(context, photo, 3, "")
        return awaitState { it.succeeded || it.exception != null }
    }

    @Test
    fun serversMessageFor400IsTheError() {
        // Only AppConfig's id differs from the server's, so the request fails while everything
        // else stays valid.
        AppConfig.clientId = "client-2"

        val error = identify().exception!!

        // Comparing pairs checks message and code in one assertion, so a failure shows both.
        assertEquals("Invalid signature" to 103, error.message to error.code)
    }

    @Test
    fun tooManyTasksEndWithTheSecondsToWait() {
        // One task allowed: the first identify uses it and the second exceeds it.
        server.taskLimit = 1
        assertTrue(identify().succeeded)

        // The vm is reused, so this relies on the new event or sendPhoto clearing the first run's
        // succeeded before awaitState polls.
        val error = identify().exception!!

        assertEquals(122, error.code)
        // The message must parse as a whole number of seconds from 1 to 60; toInt throws, failing
        // the test, if it does not.
        assertTrue(error.message, error.message!!.toInt() in 1..60)
    }

    @Test
    fun pinflUserWithAnExternalIdIsSignedAndSentAsThatPinflAndId() {
        // Fourteen digits of passport data plus an external id, with no locale set.
        AppConfig.applyConfig(
            MyIdConfig.Builder("client-1").setClientHashes("hash", "hash-id").setPassportData("31503851234566")
                .setDateOfBirth("15.03.1985").setExternalId("ext-42").build()
        )
        AppConfig.baseUrl = server.baseUrl
        vm.onEvent(SetPassportData("device-1"))

        // Calls submitPhoto directly inside runBlocking instead of through vm.sendPhoto; its
        // arguments come in a different order.
        runBlocking { submitPhoto(3, context, photo, "", vm) }

        val state = awaitState { it.succeeded || it.exception != null }
        assertEquals(null, state.exception)
        // single also fails the test unless the server created exactly one job.
        assertEquals(server.jobs.single().code, state.response?.code?.code)
        val task = server.lastTask!!
        // Reads both values from the last task the server received.
        assertEquals("31503851234566" to "ext-42", task.getString("pass_data") to task.getString("external_id"))
    }
}
