/*
 * Checks how ResultDispatcher.dispatchResult turns a result code into exactly one call on a host
 * listener, and that every dispatch resets AppConfig. Each test stores a result, error or portrait
 * in AppConfig and then calls dispatch. That helper fills AppConfig with non-default values,
 * clears the call log, dispatches, and compares AppConfig with a freshly built default config.
 * Code 100 needs a stored result and 103 a stored error, or the listener hears a cancel. Code 102
 * yields a camera message in the configured language, and any other code cancels.
 */
package app.myid.flow

import android.graphics.Bitmap
import config.AppConfig
import config.AppDefaults
import java.util.Locale
import model.CameraSelector
import model.CameraShape
import model.EntryType
import model.Environment
import model.ImageFormat
import model.OrganizationDetails
import model.PortraitType
import model.Residency
import model.Resolution
import model.ScreenOrientation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResultDispatcherTest {
    /**
     * The last result handed to onSuccess, kept so a test can read its portrait; nothing clears it
     * between dispatches.
     */
    private var received: MyIdResult? = null
    private val listener = object : AuthEvent {
        // Logs the code for the call list and also keeps the result object itself.
        override fun onSuccess(result: MyIdResult) = record("success ${result.code}").also { received = result }
        override fun onError(error: MyIdError) = record("error ${error.code} ${error.message}")
        override fun onCancel() = record("cancel")
    }
    /**
     * Every listener callback in call order, so a test sees extra or missing calls as well as
     * wrong ones.
     */
    private val calls = mutableListOf<String>()
    private fun record(call: String) { calls += call }

    /**
     * The order must match the expected list in dispatch: twenty builder fields, then
     * errorMessage, portraitType and isRunning, which are compared with "",
     * AppDefaults.portraitType and false.
     */
    private fun AppConfig.resetFields() = listOf(
        clientId, clientHash, clientHashId, passportData, dateOfBirth, imageSize, sdkHash, externalId,
        matchThreshold, buildMode, entryType, residency, locale, cameraShape, cameraSelector, resolution,
        imageFormat, screenOrientation, organizationDetails, showHints, errorMessage, portraitType, isRunning,
    )

    /** A host's config, none of it default, is applied; [code] is dispatched; AppConfig must be reset. */
    private fun dispatch(code: Int, language: String = "en"): List<String> {
        // Every value differs from the builder defaults, so any field that dispatch leaves unreset
        // fails the comparison below.
        AppConfig.applyConfig(
            MyIdConfig.Builder("client").setClientHashes("hash", "hash-id").setPassportData("AA1234567")
                .setDateOfBirth("15.03.1985").setImageSize(18).setSdkHash("sdk").setExternalId("ext")
                .setMatchThreshold(0.7f).setBuildMode(Environment.DEBUG).setEntryType(EntryType.FACE)
                .setResidency(Residency.USER_DEFINED).setLocale(Locale(language))
                .setCameraShape(CameraShape.CIRCLE).setCameraSelector(CameraSelector.BACK)
                .setResolution(Resolution.HIGH).setImageFormat(ImageFormat.PNG)
                .setOrganizationDetails(OrganizationDetails("Org", "+998 00 000 00 00")).build()
        )
        // These fields are set directly, again away from their defaults, so their reset is checked
        // too.
        AppConfig.apply { screenOrientation = ScreenOrientation.LANDSCAPE; showHints = false; errorMessage = "x"; isRunning = true }
        // Cleared here so the returned list holds only what this one dispatch caused.
        calls.clear()
        ResultDispatcher.dispatchResult(code, listener)
        // The expected defaults come from a builder with no setters, so the check follows the
        // builder instead of hard-coded values.
        val defaults = MyIdConfig.Builder("").build().run {
            listOf(clientId, clientHash, clientHashId, passportData, dateOfBirth, imageSize, sdkHash, externalId,
                matchThreshold, buildMode, entryType, residency, locale, cameraShape, cameraSelector, resolution,
                imageFormat, screenOrientation, organizationDetails, showHints)
        } + listOf("", AppDefaults.portraitType, false)
        // Resetting AppConfig is part of dispatchResult itself. The result and error fields are
        // not in this list, so tests set them back to null themselves.
        assertEquals(defaults, AppConfig.resetFields())
        // A copy, so a later clear does not change a list a test already holds.
        return calls.toList()
    }

    @Test
    fun successNeedsAStoredResult() {
        // With a stored result, 100 reports its code; the same code with nothing stored falls back
        // to cancel.
        AppConfig.result = MyIdResult("code-1", 0.93)
        assertEquals(listOf("success code-1"), dispatch(100))
        AppConfig.result = null
        assertEquals(listOf("cancel"), dispatch(100))
    }

    @Test
    fun errorNeedsAStoredError() {
        // The listener gets the stored error's own message and code.
        AppConfig.error = MyIdError("Client ID should not be empty", 103)
        assertEquals(listOf("error 103 Client ID should not be empty"), dispatch(103))
        AppConfig.error = null
        assertEquals(listOf("cancel"), dispatch(103))
    }

    @Test
    fun cameraRefusalSpeaksTheConfigLanguage() {
        // No error is stored here, so the message is built from the locale applied in dispatch:
        // "ru" and "uz" give different texts, so the language is read before the reset.
        assertEquals(listOf("error 102 Camera access denied"), dispatch(102, "en"))
        assertEquals(listOf("error 102 Доступ к камере запрещен"), dispatch(102, "ru"))
        assertEquals(listOf("error 102 Ilova uchun kameradan foydalanishga ruxsat berilmagan"), dispatch(102, "uz"))
    }

    @Test
    fun unknownCodeCancels() {
        // 7 is none of 100, 102 or 103, so it cancels.
        assertEquals(listOf("cancel"), dispatch(7))
    }

    @Test
    fun portraitIsTheStoredOne() {
        // assertSame proves getPortrait returns this very instance rather than a new bitmap.
        val portrait = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888)
        // A stored result is needed, or code 100 would cancel and received would not be set by
        // this dispatch.
        AppConfig.result = MyIdResult("", 0.0)
        AppConfig.facePortrait = portrait
        dispatch(100)
        assertSame(portrait, received!!.getPortrait(PortraitType.FACE_PORTRAIT))
    }
}
