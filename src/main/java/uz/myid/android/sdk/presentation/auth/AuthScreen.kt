/*
 * Runs the sign-in form. It first checks that the client ID, client hash and client hash ID are
 * set. If any of them is empty, it stores a localized MyIdError in AppConfig, sets result 103 and
 * finishes. Otherwise it binds the views, picks every label from AppConfig.locale, and sets up a
 * passport-or-PIN field and a date-of-birth field with their handler objects. The residency mode,
 * and the residency flag that AppConfig shares with the checkbox listener, decide the passport
 * field's format and the non-resident notice. A lifecycle-bound state collector is started last.
 */
package uz.myid.android.sdk.presentation.auth

import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import app.auth.screen.AuthCheckBoxProvider
import app.auth.screen.AuthFirstInputViewProvider
import app.auth.screen.AuthImageViewProvider
import app.auth.screen.AuthResultHandler
import app.auth.screen.AuthSecondImageViewProvider
import app.auth.screen.AuthSecondInputViewProvider
import app.auth.screen.AuthViewModel
import app.auth.screen.ButtonViewLookup
import app.auth.screen.ContainerViewProvider
import app.auth.screen.ContinueButtonStateCollector
import app.auth.screen.DateOfBirthValidator
import app.auth.screen.DocumentTypeDialogAction
import app.auth.screen.FinishAuthAction
import app.auth.screen.ImageButtonLookup
import app.auth.screen.InputChangedHandler
import app.auth.screen.OpenIdentificationAction
import app.auth.screen.PassportFieldValidator
import app.auth.screen.PassportInputChangeHandler
import app.auth.screen.PrimaryTextViewLookup
import app.auth.screen.SecondaryTextViewLookup
import app.auth.screen.TertiaryTextViewLookup
import config.AppConfig
import app.util.ImeInsetsListener
import app.util.WindowInsetsPadder
import model.Residency
import uz.myid.android.sdk.R
import app.myid.flow.MyIdError
import util.MessageUtils
import uikit.onClick as bindClick
import util.launchInLifecycle
import util.restartAnimation
import uz.myid.android.sdk.ui.component.ButtonView
import uz.myid.android.sdk.ui.component.InputView

class AuthScreen : AppCompatActivity() {

    /**
     * Each view comes from its initializer object on first read, not when the activity is
     * constructed; the internal ones can be reached from elsewhere in the module.
     */
    private val contentParent: LinearLayout by lazy(ContainerViewProvider(this))
    private val btnBack: ImageButton by lazy(ImageButtonLookup(this))
    private val imgOrgLogo: ImageView by lazy(AuthImageViewProvider(this))
    private val tvTitle: TextView by lazy(PrimaryTextViewLookup(this))
    private val inputPassport: InputView by lazy(AuthFirstInputViewProvider(this))
    internal val inputDob: InputView by lazy(AuthSecondInputViewProvider(this))
    private val tvSubtitle by lazy(SecondaryTextViewLookup(this))
    private val tvHint by lazy(TertiaryTextViewLookup(this))
    internal val residencyCheckbox: CheckBox by lazy(AuthCheckBoxProvider(this))
    internal val btnContinue: ButtonView by lazy(ButtonViewLookup(this))
    internal val imgPoweredBy: ImageView by lazy(AuthSecondImageViewProvider(this))
    /**
     * findViewById runs on first read, so reading these before setContentView in onCreate would
     * find nothing.
     */
    internal val tvErrorPassport: TextView by lazy { findViewById(R.id.errorPassport) }
    internal val tvErrorDob: TextView by lazy { findViewById(R.id.errorDob) }
    internal val viewModel by viewModels<AuthViewModel>()
    /**
     * Created while the activity is constructed, before onCreate runs, with an AuthResultHandler
     * bound to this screen.
     */
    internal val activityHelper = MessageUtils.registerResult(this, AuthResultHandler(this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.authentication)
        // The orientation is taken from AppConfig on every creation, including re-creation.
        requestedOrientation = AppConfig.screenOrientation()

        MessageUtils.prepare(this)

        // Missing client credentials end the screen with result code 103
        if (AppConfig.clientId.isEmpty()) {
            // Only "en" and "ru" are matched; any other language code gets the third text, and
            // every label below follows this same pattern.
            if (AppConfig.locale.language == "en") {
                AppConfig.error = MyIdError("Client ID should not be empty", 103)
            } else if (AppConfig.locale.language == "ru") {
                AppConfig.error =
                    MyIdError("Укажите идентификатор клиента", 103)
            } else {
                AppConfig.error =
                    MyIdError("Mijoz identifikatorini kiriting", 103)
            }
            setResult(103, Intent())
            finish()
            // Returning skips the rest of onCreate, so no insets, listeners, fields or collector
            // are set up on a screen that is closing.
            return
        }

        // The checks run in order: client ID, then hash, then hash ID. Only the first empty value
        // is reported; for example, with both the hash and the hash ID empty, the message names
        // the hash.
        if (AppConfig.clientHash.isEmpty()) {
            if (AppConfig.locale.language == "en") {
                AppConfig.error =
                    MyIdError("Client Hash should not be empty", 103)
            } else if (AppConfig.locale.language == "ru") {
                AppConfig.error =
                    MyIdError("Укажите Client Hash", 103)
            } else {
                AppConfig.error =
                    MyIdError("Client Hash-ni kiriting", 103)
            }
            setResult(103, Intent())
            finish()
            return
        }

        if (AppConfig.clientHashId.isEmpty()) {
            if (AppConfig.locale.language == "en") {
                AppConfig.error =
                    MyIdError("Client Hash ID should not be empty", 103)
            } else if (AppConfig.locale.language == "ru") {
                AppConfig.error =
                    MyIdError("Укажите Client Hash Id", 103)
            } else {
                AppConfig.error =
                    MyIdError("Client Hash ID-ni kiriting", 103)
            }
            setResult(103, Intent())
            finish()
            return
        }

        // One padder object serves as both the insets listener and the insets animation callback
        // on the root container.
        val padder = WindowInsetsPadder(window)
        ViewCompat.setOnApplyWindowInsetsListener(contentParent, padder)
        ViewCompat.setWindowInsetsAnimationCallback(contentParent, padder)

        // The powered-by image gets its own insets animation callback, separate from the
        // container's padder.
        val keyboardHolder = ImeInsetsListener(imgPoweredBy)
        ViewCompat.setWindowInsetsAnimationCallback(imgPoweredBy, keyboardHolder)

        // Falls back to the bundled default logo when the organization details give no logo
        // (null).
        imgOrgLogo.setImageResource(AppConfig.organizationDetails.logo() ?: R.drawable.defaultLogo)

        btnBack.bindClick(FinishAuthAction(this))

        if (AppConfig.locale.language == "en") {
            btnContinue.text = "Continue"
        } else if (AppConfig.locale.language == "ru") {
            btnContinue.text = "Продолжить"
        } else {
            btnContinue.text = "Davom etish"
        }
        btnContinue.bindClick(OpenIdentificationAction(this))

        if (AppConfig.locale.language == "en") {
            tvTitle.text = "Login or register"
        } else if (AppConfig.locale.language == "ru") {
            tvTitle.text = "Вход или регистрация"
        } else {
            tvTitle.text = "Kirish yoki ro'yxatdan o'tish"
        }

        // This runs before the passport field is set up, and it may clear the residency flag.
        updateResidencyView()

        // In USER_DEFINED mode the flag stored in AppConfig decides PIN mode. Otherwise PIN mode
        // applies only to NON_RESIDENT. This value is read after updateResidencyView resets the
        // flag, so the field keeps this format until the screen is created again.
        val isPinMode = if (AppConfig.residency == Residency.USER_DEFINED) AppConfig.residencyChecked else AppConfig.residency == Residency.NON_RESIDENT

        val title: String
        val hint: String
        // For example, NON_RESIDENT gives the PIN-only title and hint. RESIDENT, or USER_DEFINED
        // just after the flag reset, gives the passport-or-PIN text with the sample AA1234567.
        if (isPinMode) {
            title = if (AppConfig.locale.language == "en") "PIN" else if (AppConfig.locale.language == "ru") "ПИНФЛ" else "JSHSHIR"
            hint = if (AppConfig.locale.language == "en") "PIN" else if (AppConfig.locale.language == "ru") "ПИНФЛ" else "JSHSHIR"
        } else {
            title = if (AppConfig.locale.language == "en") {
                "Serial and number of passport or PIN"
            } else if (AppConfig.locale.language == "ru") {
                "Серия и номер паспорта или ПИНФЛ"
            } else {
                "Pasport seriyasi, raqami yoki JSHSHIR"
            }
            hint = if (AppConfig.locale.language == "en") {
                "AA1234567 | PIN"
            } else if (AppConfig.locale.language == "ru") {
                "AA1234567 | ПИНФЛ"

            } else {
                "AA1234567 | JSHSHIR"
            }
        }
        inputPassport.setTitleAndHint(title, hint)
        inputPassport.setTrailingAction(DocumentTypeDialogAction(this))
        // isPinMode is passed to the field only here; a later checkbox change refreshes the helper
        // text but does not call this again.
        inputPassport.setFormatInput(isPinMode, PassportInputChangeHandler(this))
        inputPassport.setFocusListener(PassportFieldValidator(this))

        // Must come after the passport field is configured, because it writes the helper text into
        // that field.
        updateIdentityNotice()

        inputDob.setTitleAndHint(
            if (AppConfig.locale.language == "en") {
                "Date of birth"
            } else if (AppConfig.locale.language == "ru") {
                "Дата рождения"
            } else {
                "Tug'ilgan kun"
            },
            if (AppConfig.locale.language == "en") {
                "dd.mm.yyyy"
            } else if (AppConfig.locale.language == "ru") {
                "дд.мм.гггг"
            } else {
                "kk.oo.yyyy"
            }
        )
        inputDob.setDateInput(InputChangedHandler(this))
        inputDob.setFocusListener(DateOfBirthValidator(this))

        val stateCollector = ContinueButtonStateCollector(this)

        // The collector's invoke is handed to launchInLifecycle, tying its run to this activity's
        // lifecycle.
        launchInLifecycle(stateCollector::invoke)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the image's animation starts over after returning from another
        // screen.
        imgPoweredBy.restartAnimation()
    }

    /**
     * Clears the flag only in USER_DEFINED mode; with a fixed residency, the stored flag is kept
     * and shown on the checkbox.
     */
    private fun updateResidencyView() {
        if (AppConfig.residency == Residency.USER_DEFINED) {
            AppConfig.residencyChecked = false
        }

        residencyCheckbox.text = if (AppConfig.locale.language == "en") {
            "Non-resident"
        } else if (AppConfig.locale.language == "ru") {
            "Нерезидент"
        } else {
            "Norezident"
        }
        residencyCheckbox.isChecked = AppConfig.residencyChecked
        // The listener is attached after isChecked is set, so assigning the initial value does not
        // fire it. Later toggles write the flag to AppConfig and refresh the notice.
        residencyCheckbox.setOnCheckedChangeListener { _, isChecked ->
            AppConfig.residencyChecked = isChecked
            updateIdentityNotice()
        }
    }

    internal fun updateIdentityNotice() {
        // Example: USER_DEFINED with the box ticked gives false, RESIDENT gives true, and
        // NON_RESIDENT gives false whatever the checkbox shows.
        val isResidentFlow = if (AppConfig.residency == Residency.USER_DEFINED) {
            !AppConfig.residencyChecked
        } else {
            AppConfig.residency != Residency.NON_RESIDENT
        }
        // The boolean passed with the notice is the inverse of isResidentFlow, so it is true only
        // in the non-resident cases traced above.
        inputPassport.setHelperText(
            if (AppConfig.locale.language == "en") {
                "* Identification is carried out for non-resident's data"
            } else if (AppConfig.locale.language == "ru") {
                "* Идентификация будет производиться по данным для нерезидента"
            } else {
                "* Identifikatsiya norezident ma'lumotlariga ko'ra amalga oshiriladi"
            },
            !isResidentFlow
        )
    }
}
