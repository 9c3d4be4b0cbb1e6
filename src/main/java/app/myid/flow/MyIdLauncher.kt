/*
 * Starts a MyID screen chosen from the config and later routes its outcome to a listener. `start`
 * first stores the config in the shared `AppConfig`, then picks a screen class and launches it for
 * a result under the caller's request code. After the screen returns, `listenForResult` hands that
 * code to `ResultDispatcher`. The dispatcher reads the outcome from `AppConfig` and then resets
 * it.
 */
package app.myid.flow

import android.app.Activity
import android.content.Intent
import app.validation.DateValidator
import app.validation.DocumentValidator
import uz.myid.android.sdk.presentation.auth.AuthScreen
import uz.myid.android.sdk.presentation.identification.FaceDetectionScreen
import uz.myid.android.sdk.presentation.identification.IdentificationScreen
import model.EntryType
import config.AppConfig

/**
 * Launch MyID features by passing [MyIdConfig] to them.
 */
open class MyIdLauncher {
    /**
     * The dispatcher resets the shared `AppConfig` when it finishes, so this should run once per
     * completed flow.
     */
    fun listenForResult(requestCode: Int, listener: AuthEvent) {
        ResultDispatcher.dispatchResult(requestCode, listener)
    }

    /**
     * Start the authentication or face detection screen.
     *
     * Configuration passed through [MyIdConfig]
     *
     * @param activity Host activity that starts the flow
     * @param requestCode Request code used to start the screen
     * @param myIdConfig Configurations to customize authentication
     */
    fun start(
        activity: Activity,
        requestCode: Int,
        myIdConfig: MyIdConfig
    ) {
        // This must run before the screen starts, because the code that later reads `AppConfig`,
        // such as the dispatcher's locale lookup, depends on these values.
        AppConfig.applyConfig(myIdConfig)

        val intent = createIntent(activity, myIdConfig)

        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * FACE always opens `FaceDetectionScreen`. AUTH with a valid `sdkHash` goes straight to
     * `IdentificationScreen` and skips every date and document check. For example, with an invalid
     * hash and a valid birth date but an invalid passport, the result is `AuthScreen`.
     */
    private fun createIntent(activity: Activity, myIdConfig: MyIdConfig) =
        when (myIdConfig.entryType) {
            EntryType.AUTH -> {
                if (DocumentValidator.instance.isValidSdkHash(myIdConfig.sdkHash)) {
                    Intent(activity, IdentificationScreen::class.java)
                } else {
                    // Conditions are tested top to bottom and the first match wins, so a validator
                    // runs only when every earlier check passed. Passing all four leads to
                    // `IdentificationScreen`.
                    when {
                        !DateValidator.instance.isValidDateOfBirth(myIdConfig.dateOfBirth) -> {
                            Intent(activity, AuthScreen::class.java)
                        }
                        !DateValidator.instance.isOlderThanYears(myIdConfig.dateOfBirth, AppConfig.imageSize) -> {
                            Intent(activity, AuthScreen::class.java)
                        }
                            // A birth date that converts to an empty ISO string counts as a
                            // failure.
                            DateValidator.instance.toIsoDate(myIdConfig.dateOfBirth).isEmpty() -> {
                            Intent(activity, AuthScreen::class.java)
                        }
                        !DocumentValidator.instance.isValidDocument(myIdConfig.passportData) -> {
                            Intent(activity, AuthScreen::class.java)
                        }
                        else -> {
                            Intent(activity, IdentificationScreen::class.java)
                        }
                    }
                }
            }
            EntryType.FACE -> Intent(activity, FaceDetectionScreen::class.java)
        }
}
