/*
 * Builds a bottom-anchored dialog that offers three document types and labels it by the configured
 * locale language. Each choice starts detection for that type through a dismiss wrapper around the
 * dialog. Any exception while building or showing the dialog is printed and swallowed, and the
 * powered-by image is shown afterwards in either case.
 */
package app.auth.screen

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.Window
import android.widget.TextView
import config.AppConfig
import dialog.DialogDismissAction
import dialog.DialogDismissAltAction
import dialog.DialogDismissOtherAction
import uikit.onClick as setOnClick
import uikit.show
import uz.myid.android.sdk.R
import uz.myid.android.sdk.presentation.auth.AuthScreen

/**
 * Builds and displays the bottom-sheet-style dialog where the user selects a document type
 * (ID card, passport, or driver license) before starting detection.
 */
internal class DocumentTypeDialogAction(private val screen: AuthScreen) : () -> Unit {

    override fun invoke() {
        val onSelectIdCard = IdCardDocumentAction(screen)
        val onSelectPassport = PassportDocumentAction(screen)
        val onSelectDriverLicense = DriverLicenseDocumentAction(screen)

        runCatching {
            val dialog = Dialog(screen)
            // Window features must be requested before content is set on a dialog, so these two
            // calls cannot be swapped.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.documentTypeDialog)

            // The window may be null, in which case these settings are skipped silently rather
            // than throwing.
            dialog.window?.attributes?.windowAnimations = R.style.dialogAnimation
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.setGravity(Gravity.BOTTOM)

            val title = dialog.findViewById<TextView>(R.id.tertiaryText)
            val idCard = dialog.findViewById<TextView>(R.id.idCardButton)
            val passport = dialog.findViewById<TextView>(R.id.passportButton)
            val driverLicense =
                dialog.findViewById<TextView>(R.id.driverLicenseButton)

            // Languages other than en and ru fall through to the else text, and every label below
            // follows the same rule.
            @Suppress("SpellCheckingInspection")
            title.text = when (AppConfig.locale.language) {
                "en" -> "Choose the document type"
                "ru" -> "Выберите тип документа"
                else -> "Hujjat turini tanlang"
            }

            // The ID card label is shared between en and ru.
            idCard.text = when (AppConfig.locale.language) {
                "en", "ru" -> "ID Card"
                else -> "ID Karta"
            }

            passport.text = when (AppConfig.locale.language) {
                "en" -> "Passport"
                "ru" -> "Паспорт"
                else -> "Pasport"
            }

            driverLicense.text = when (AppConfig.locale.language) {
                "en" -> "Driver license"
                "ru" -> "Водительское удостоверение"
                else -> "Haydovchilik guvohnomasi"
            }

            // Each option's action is paired with the dialog in a different dismiss class.
            idCard.setOnClick(DialogDismissAction(onSelectIdCard, dialog))
            passport.setOnClick(DialogDismissAltAction(onSelectPassport, dialog))
            driverLicense.setOnClick(DialogDismissOtherAction(onSelectDriverLicense, dialog))

            dialog.show()
        }.onFailure {
            it.printStackTrace()
        }
        // Sits outside the runCatching block, so it runs even when the dialog failed.
        screen.imgPoweredBy.show()
    }
}
