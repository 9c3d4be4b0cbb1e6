/*
 * Builds and sends an authentication request for a captured photo. Device details, emulator
 * indicators and operator names go into a UserProfile together with the view model's identity
 * fields and AppConfig settings. A random X-Number and an X-Signature derived from it are attached
 * as headers. The request runs in a flow on the IO dispatcher, and each result goes to
 * ProcessBitmapCoroutine with the same headers.
 */
package app.identification.flow

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.telephony.TelephonyManager
import app.auth.emitFlowError
import app.auth.requestAuthenticationTask
import app.util.DeviceUtils
import app.util.SystemProperties
import config.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import model.UserProfile
import security.Crypto
import model.Residency

suspend fun submitPhoto(
    variation: Int,
    context: Context,
    photoBitmap: Bitmap,
    sensorCounterValue: String,
    viewModel: IdentificationViewModel,
) {

    val requestModel = Build.MODEL ?: "Unknown"
    // An empty property becomes "-1", which matches neither "1" nor "0", so a missing property
    // never flags an emulator by itself.
    val isEmulator =
        SystemProperties.getSystemProperty("ro.kernel.qemu").ifEmpty { "-1" } == "1" ||
                SystemProperties.getSystemProperty("ro.secure").ifEmpty { "-1" } == "0" ||
                DeviceUtils.isBlueStacksEnvironment
    val deviceId = DeviceUtils.getManufacturer()
    val emulatorFlag =
        SystemProperties.getSystemProperty("ro.kernel.qemu").ifEmpty { "-1" } == "1" ||
                SystemProperties.getSystemProperty("ro.secure").ifEmpty { "-1" } == "0" ||
                DeviceUtils.isBlueStacksEnvironment
    val isBlueStacks = DeviceUtils.isBlueStacksEnvironment
    val qemuValue = SystemProperties.getSystemProperty("ro.kernel.qemu").ifEmpty { "-1" }
    val secureValue = SystemProperties.getSystemProperty("ro.secure").ifEmpty { "-1" }
    // The safe cast leaves manager null if the service is unavailable, and both operator names
    // then fall back to an empty string.
    val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
    val opString = manager?.simOperatorName.orEmpty()
    val networkOperator = manager?.networkOperatorName.orEmpty()

    val request = UserProfile.Request(
        viewModel.externalSessionId ?: "",
        UserProfile.Request.DeviceInfo(
            requestModel,
            isEmulator,
            deviceId,
            "2.2.8",
        ),
        "Android",
        UserProfile.Request.Flags(
            false,
            true,
            emulatorFlag,
            isBlueStacks,
            qemuValue,
            secureValue,
            opString,
            networkOperator,
            variation,
            sensorCounterValue,
        ),
    )

    // When residency is USER_DEFINED, isResident is the inverse of residencyChecked; otherwise it
    // is true for every residency except NON_RESIDENT. An empty SSO token gives a null oauth2Id,
    // and the passport is preferred over the PINFL for pass data.
    val userProfile = UserProfile(
        passport = viewModel.document,
        pinfl = viewModel.pinfl,
        birthDate = viewModel.birthDate,
        sdkHash = viewModel.redirectUrl,
        device = request,
        threshold = AppConfig.matchThreshold,
        externalId = AppConfig.externalId,
        oauth2Id = AppConfig.ssoToken?.takeUnless { it.isEmpty() },
        isResident = if (AppConfig.residency == Residency.USER_DEFINED) !AppConfig.residencyChecked else AppConfig.residency != Residency.NON_RESIDENT,
    )

    val passData = userProfile.passport ?: userProfile.pinfl
    val birthDate = userProfile.birthDate
    val clientId = AppConfig.clientId

    // Null fields become empty strings and the photo field is always empty; here the map feeds
    // only the signature.
    val bodyMap: MutableMap<String, String> = mutableMapOf()
    bodyMap["pass_data"] = passData ?: ""
    bodyMap["birth_date"] = birthDate ?: ""
    bodyMap["photo_from_camera"] = ""
    bodyMap["client_id"] = clientId ?: ""

    // Compute X-Number
    var number = ""
    try {
        val digitRange = listOf(1, 2, 3, 4)
        val intRange = listOf(1, 2, 3, 4, 5, 6, 7, 8)
        // The first digit is 1 to 4 and the other eight are a shuffle of 1 to 8, for example "3"
        // followed by "52718364".
        number = digitRange.random().toString() + intRange.shuffled().joinToString("")
    } catch (e: Throwable) {
    }

    // Compute X-Signature from the body fields selected by the first digit of X-Number
    var signature = ""
    // Any exception, for example from an empty number, leaves signature empty, and the request is
    // still sent.
    try {
        val firstDigit = number.first().toString()
        val lengths = number.substring(1)

        // The first digit selects a list of body keys; a missing key gives an empty string, and an
        // unknown digit makes the hash input empty.
        val dataList = Crypto.encodingMap[firstDigit]
            ?.map { k ->
                bodyMap[k] ?: "" // K ni V ga o'giramiz
            }

        val encodedValue = Crypto.MD5(
            (dataList ?: emptyList()).joinToString(""), // Hamma qiymatlarni ketma-ket String qilamiz
        )

        var value = ""

        // Loop through each digit
        for (index in lengths.indices) {
            // Calculate the start and end indices for substring
            val startIndex = index * 8
            // Each digit takes that many characters from the start of its own 8-character window.
            // For "52718364", index 0 takes 0 until 5, index 1 takes 8 until 10, and index 2 takes
            // 16 until 23.
            val length = lengths[index].toString().toInt() + startIndex
            val substring = encodedValue.substring(startIndex, length)
            value += substring
        }

        signature = value
    } catch (e: Throwable) {
    }

    val headersMap: Map<String, String> = mapOf(
        "X-Signature" to signature,
        "X-Number" to number,
    )

    // The task emits into this flow's collector. Exceptions become emitted errors, and
    // collectLatest cancels handling of an older value when a newer one arrives.
    flow {
        requestAuthenticationTask(
            userProfile,
            viewModel.api,
            headers = headersMap,
            this,
        )
    }
        .catch { emitFlowError(this, it) }
        .flowOn(Dispatchers.IO)
        .collectLatest(ProcessBitmapCoroutine(viewModel, context, photoBitmap, headersMap = headersMap))

}
