// Stand-in for reCAPTCHA (a sign-in service, not to be had here): a plain client whose token is
// made from its inputs (site key, app package, action).
package com.google.android.recaptcha

import android.app.Application
import android.util.Base64

object Recaptcha {
    suspend fun getClient(application: Application, siteKey: String, timeout: Long = 10000L): Result<RecaptchaClient> =
        Result.success(RecaptchaClient(siteKey, application.packageName))
}

class RecaptchaClient internal constructor(private val siteKey: String, private val packageName: String) {
    /**
     * Ignores the timeout; the token is Base64 of the bar-joined inputs, not one the service
     * issued.
     */
    suspend fun execute(action: RecaptchaAction, timeout: Long = 10000L): Result<String> =
        Result.success(Base64.encodeToString("$siteKey|$packageName|${action.action}".toByteArray(), Base64.NO_WRAP))
}

class RecaptchaAction private constructor(val action: String) {
    companion object {
        val LOGIN = RecaptchaAction("login")
    }
}
