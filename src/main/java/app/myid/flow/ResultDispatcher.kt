/*
 * Turns the request code of a returned screen into a call on an `AuthEvent` listener. The outcome
 * comes from `AppConfig.result` or `AppConfig.error`, or from localized messages built here.
 * Anything thrown inside is caught and turned into a callback. The finally block then always
 * restores the shared configuration fields, whichever path ran.
 */
package app.myid.flow

import config.AppConfig
import config.AppDefaults

/**
 * A singleton with no state of its own; everything it reads or resets lives in `AppConfig`.
 */
object ResultDispatcher {
    fun dispatchResult(requestCode: Int, listener: AuthEvent) {
        try {
            // Codes other than 100, 103, 102 and 20 end in `onCancel`.
            when (requestCode) {
                // A stored result means success; otherwise the flow counts as cancelled.
                100 -> {
                    if (AppConfig.result != null)
                        listener.onSuccess(AppConfig.result!!)
                    else
                        listener.onCancel()
                }

                103 -> {
                    // A stored error is forwarded as is; if none is stored, this becomes a cancel.
                    AppConfig.error?.let { listener.onError(it) }
                        ?: listener.onCancel()
                }

                // The message is picked by the locale's language. Any language other than "en" or
                // "ru" gets the else text, and the error code repeats the request code.
                102 -> listener.onError(
                    MyIdError(
                        message = when (AppConfig.locale.language) {
                            "en" -> "Camera access denied"
                            "ru" -> "Доступ к камере запрещен"
                            else -> "Ilova uchun kameradan foydalanishga ruxsat berilmagan"
                        },
                        code = 102
                    )
                )

                // Same pattern as 102: a localized message with a code equal to the request code.
                20 -> listener.onError(
                    MyIdError(
                        message = when (AppConfig.locale.language) {
                            "en" -> "Bad or blurry image"
                            "ru" -> "Размытая фотография"
                            else -> "Sur'atning sifati past yoki sur'at xira"
                        },
                        code = 20
                    )
                )

                else -> listener.onCancel()
            }
        } catch (e: Throwable) {
            // Catches any Throwable from the block above, including one thrown by a listener
            // callback. Code 100 repeats the success-or-cancel choice. Every other code reports an
            // error with code 103 and the throwable's message, which may be null.
            if (requestCode == 100) {
                if (AppConfig.result != null)
                    listener.onSuccess(AppConfig.result!!)
                else
                    listener.onCancel()
            } else {
                listener.onError(MyIdError(message = e.message, code = 103))
            }

        } finally {
            // Reset the shared configuration to its defaults
            AppConfig.apply {
                // These values match the Builder defaults (16, 0.55f and the same `AppDefaults`
                // fields), so the shared configuration looks like an unconfigured Builder after
                // each dispatch.
                clientId = ""
                clientHash = ""
                clientHashId = ""
                passportData = ""
                dateOfBirth = ""
                imageSize = 16
                sdkHash = ""
                externalId = ""
                matchThreshold = 0.55f
                buildMode = AppDefaults.buildMode
                entryType = AppDefaults.entryType
                residency = AppDefaults.residency
                locale = AppDefaults.locale
                cameraShape = AppDefaults.cameraShape
                cameraSelector = AppDefaults.cameraSelector
                resolution = AppDefaults.resolution
                imageFormat = AppDefaults.imageFormat
                screenOrientation = AppDefaults.screenOrientation
                organizationDetails = AppDefaults.organizationDetails
                showHints = true
                errorMessage = ""
                portraitType = AppDefaults.portraitType
                // Clearing the running flag is the last step of the reset.
                isRunning = false
            }
        }
    }

}
