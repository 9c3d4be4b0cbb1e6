/*
 * Drives AuthScreen under Robolectric: typing into the passport and date fields, moving focus,
 * choosing a document type and receiving results from started screens. AppConfig is a shared
 * singleton, so @Before resets client data, residency and error before every test. open sets the
 * locale before building the activity, so the screen comes up in that language. Tests check the
 * continue button state, localized messages shown when focus leaves, values the screen writes into
 * AppConfig, and which screen it starts. A result from the identification screen becomes this
 * screen's own result for the host.
 */
package uz.myid.android.sdk.presentation.auth

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import config.AppConfig
import document.DocumentType
import java.util.Locale
import model.Residency
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.document.DocumentDetectionScreen
import uz.myid.android.sdk.presentation.identification.IdentificationScreen
import uz.myid.android.sdk.ui.component.InputView

@RunWith(RobolectricTestRunner::class)
class AuthScreenTest {

    @Before
    fun config() = AppConfig.run {
        clientId = "client"; clientHash = "hash"; clientHashId = "hash-id"
        // The error is cleared because AppConfig keeps values from earlier tests.
        residency = Residency.RESIDENT; imageSize = 16; error = null
    }

    private fun open(language: String = "en"): AuthScreen {
        AppConfig.locale = Locale(language)
        // setup() takes the activity through create, start and resume, so its views exist when the
        // test starts typing.
        return Robolectric.buildActivity(AuthScreen::class.java).setup().get()
    }

    /**
     * The EditText is the first child of the layout that InputView wraps.
     */
    private fun AuthScreen.field(id: Int) = InputView.peekInputLayout(findViewById(id)).getChildAt(0) as EditText
    private val AuthScreen.passport get() = field(R.id.firstInputId)
    private val AuthScreen.dob get() = field(R.id.secondInputId)

    /** Focuses the field, clears it and types [text] key by key; the field may move focus on. */
    private fun EditText.type(text: String) {
        requestFocus()
        setText("")
        // Appending one character at a time fires a text change per key, so input masks and
        // auto-advance react as they do to typing. idle then runs posted main-thread work such as
        // focus moves.
        text.forEach { append(it.toString()) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Hidden messages read as "", so a test can compare exactly what the user sees.
     */
    private fun TextView.shown() = if (visibility == View.VISIBLE) text.toString() else ""

    @Test
    fun continueIsEnabledOnlyForValidInputAndStartsIdentification() {
        val screen = open()
        val button = screen.findViewById<View>(R.id.button)
        // Nothing typed yet, so continue starts disabled.
        assertFalse(button.isEnabled)
        screen.passport.type("AA1234567")
        // Only digits are typed; the mask adds the dots.
        screen.dob.type("15031985")
        assertEquals("15.03.1985", screen.dob.text.toString())
        assertTrue(button.isEnabled && button.isClickable)

        // 31.04 is not a real date, so continue becomes both disabled and unclickable.
        screen.dob.type("31042000")
        assertFalse(button.isEnabled || button.isClickable)
        screen.dob.type("15031985")
        button.performClick()
        // Reading nextStartedActivityForResult also removes the intent from the queue.
        val started = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(IdentificationScreen::class.java.name, started.component!!.className)
        // The screen stores the typed values in AppConfig before it starts the next screen.
        assertEquals("AA1234567" to "15.03.1985", AppConfig.passportData to AppConfig.dateOfBirth)

        // The next screen's 100 is handed back to the host.
        shadowOf(screen).receiveResult(started, 100, Intent())
        // The screen finishes as soon as it passes the result on.
        assertTrue(screen.isFinishing)
        assertEquals(100, shadowOf(screen).resultCode)
    }

    @Test
    fun fieldMessagesShowWhenFocusLeaves() {
        // For each language: empty passport, bad PINFL, bad date format, too young.
        val expected = mapOf(
            "en" to listOf(
                "Passport field should not be empty", "Incorrect PINFL",
                "Incorrect format of date of birth", "Users under age of 16 cannot use this service"
            ),
            "ru" to listOf(
                "Укажите серию и номер паспорта/ID карты или ПИНФЛ", "Неверный ПИНФЛ",
                "Неверный формат даты рождения", "Пользователи младше 16 лет не могут воспользоваться сервисом"
            ),
            "uz" to listOf(
                "Pasport/ID- karta seriyasi va raqamini yoki JSHSHIRni kiriting", "JSHSHIR noto'g'ri",
                "Tug'ilgan sana formati noto'g'ri", "16 yoshdan kichik foydalanuvchilar xizmatdan foydalana olmaydi"
            ),
        )
        for ((language, messages) in expected) {
            val screen = open(language)
            val seen = mutableListOf<String>()
            // Focusing the passport and then leaving it empty shows the empty-field message.
            screen.passport.requestFocus()
            screen.dob.requestFocus()
            seen += screen.tvErrorPassport.shown()
            // A wrong check digit (…66 is right): the filled-in mask moves focus to the date.
            screen.passport.type("31503851234567")
            seen += screen.tvErrorPassport.shown()
            // A complete date drops the focus itself.
            screen.dob.type("31042000")
            seen += screen.tvErrorDob.shown()
            // 01.01.2020 is a valid date but too recent, so the age message shows.
            screen.dob.type("01012020")
            seen += screen.tvErrorDob.shown()
            // The language is the assertion message, so a failure names the locale.
            assertEquals(language, messages, seen)
        }
    }

    @Test
    fun validPinflFillsTheDateOfBirth() {
        val screen = open()
        // A PINFL with the right check digit fills the date field by itself.
        screen.passport.type("31503851234566")
        assertEquals("15.03.1985", screen.dob.text.toString())
    }

    @Test
    fun userDefinedModeStartsResidentAfterAnEarlierNonResidentChoice() {
        // A leftover checked state from an earlier choice; opening the screen must clear it in
        // both the checkbox and AppConfig.
        AppConfig.residency = Residency.USER_DEFINED
        AppConfig.residencyChecked = true
        val screen = open()
        screen.passport.type("AA1234567")
        assertEquals("AA1234567", screen.passport.text.toString())
        assertFalse(screen.residencyCheckbox.isChecked || AppConfig.residencyChecked)
    }

    @Test
    fun eachDocumentTypeStartsDetection() {
        val screen = open()
        // The layout's second child is the trailing button that opens the document-type dialog.
        val trailing = InputView.peekInputLayout(screen.findViewById(R.id.firstInputId)).getChildAt(1)
        for ((choice, type) in listOf(
            R.id.idCardButton to DocumentType.ID_CARD,
            R.id.passportButton to DocumentType.PASSPORT,
            R.id.driverLicenseButton to DocumentType.DRIVER_LICENSE,
        )) {
            // Each round opens a new dialog; getLatestDialog returns the newest one.
            trailing.performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(choice).performClick()
            val started = shadowOf(screen).nextStartedActivityForResult.intent
            assertEquals(DocumentDetectionScreen::class.java.name, started.component!!.className)
            assertEquals(type, AppConfig.documentType)
        }
    }

    @Test
    fun emptyClientIdEndsWith103() {
        // With an empty client ID the screen finishes during setup with 103 and stores the
        // matching error.
        AppConfig.clientId = ""
        val screen = open()
        assertTrue(screen.isFinishing)
        assertEquals(103, shadowOf(screen).resultCode)
        assertEquals("Client ID should not be empty" to 103, AppConfig.error!!.message to AppConfig.error!!.code)
    }
}
