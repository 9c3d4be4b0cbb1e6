/*
 * Sends the user's profile and device details as the authentication task request. The JSON body is
 * built, encrypted with encrypt, and posted to the task endpoint as the encrypted text alone, with
 * the caller's headers plus the locale's language. A response below 400 goes to JobIdParser with
 * the collector; any other becomes an AuthEvent handed to TooManyRequestsHandler.
 */
package app.auth

import model.UserProfile
import common.JsonObject
import config.AppConfig
import io.ktor.client.request.headers
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.URLProtocol
import io.ktor.http.contentType
import io.ktor.http.path
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import model.Environment

internal suspend fun requestAuthenticationTask(
    userProfile: UserProfile,
    repository: AuthRepository,
    headers: Map<String, String>,
    resultCollector: FlowCollector<Any?>,
) {
    // A body that cannot be built becomes an empty string, which is still encrypted and sent.
    val body = runCatching {
        JsonObject(
            "pinfl" to userProfile.pinfl,
            "pass_data" to userProfile.passData,
            "birth_date" to userProfile.birthDate,
            "agreed_on_terms" to true,
            "client_id" to if (AppConfig.buildMode == Environment.DEBUG) {
                "<DEV_CLIENT_ID>"
            } else {
                "<CLIENT_ID>"
            },
            "sdk_hash" to userProfile.sdkHash,
            "threshold" to userProfile.threshold,
            "need_update" to true,
            "oauth2_id" to userProfile.oauth2Id,
            "external_id" to userProfile.externalId,
            "is_resident" to userProfile.isResident,
            "device" to JsonObject(
                "uuid" to userProfile.device.uuid,
                "device" to JsonObject(
                    "model" to userProfile.device.info.model,
                    "isEmulator" to userProfile.device.info.isEmulator,
                    "manufacturer" to userProfile.device.info.manufacturer,
                    "sdkVersion" to userProfile.device.info.sdkVersion
                ),
                "platform" to userProfile.device.platform,
                "settings" to JsonObject(
                    "is_root" to userProfile.device.settings.isRoot,
                    "has_gms" to userProfile.device.settings.hasGms,
                    "is_emulator" to userProfile.device.settings.isEmulator,
                    "is_bluestacks" to userProfile.device.settings.isBluestacks,
                    "ro_kernel" to userProfile.device.settings.roKernel,
                    "ro_secure" to userProfile.device.settings.roSecure,
                    "sim_operator_name" to userProfile.device.settings.simOperatorName,
                    "network_operator_name" to userProfile.device.settings.networkOperatorName,
                    "sensor_event_changed_count" to userProfile.device.settings.sensorEventChangedCount,
                    "rc_token" to userProfile.device.settings.rcToken
                )
            ),
        ).toString()
    }.getOrElse {
        ""
    }

    // encrypt runs on Dispatchers.IO; it builds its key factory and ciphers anew on every call.
    val encryptedPayload = withContext(Dispatchers.IO) {
        encrypt(body)
    }

    val httpClient = repository.httpClient
    val response = httpClient.request {
        url {
            protocol = URLProtocol.HTTPS
            // The host follows the build mode, but when AppConfig.baseUrl is set the BaseUrl
            // plugin replaces protocol, host and port, so only this path remains.
            host = if (AppConfig.buildMode == Environment.DEBUG) "dev.auth-service.example" else "auth-service.example"
            path(
                "api",
                "v2",
                "authentication",
                "sdk-authentication-request-task"
            )
        }
        method = HttpMethod.Post
        contentType(ContentType.Application.Json)
        headers {
            // The caller's headers are copied as given, before Content-Language is added.
            headers.forEach { (key, value) ->
                append(key, value)
            }
            append(
                HttpHeaders.ContentLanguage,
                AppConfig.locale.language
            )
        }
        // The body sent is {"encrypted_data": <Base64 payload>}; if it cannot be built, an empty
        // body is sent.
        setBody(
            runCatching {
                JsonObject(
                    "encrypted_data" to encryptedPayload.encryptedData
                ).toString()
            }.getOrElse {
                ""
            }
        )
    }
    val result = repository.handleResponse(
        response = response,
        paceHandler = JobIdParser(
            client = repository,
            listener = resultCollector
        )
    )

    // Does nothing after a success, because handleResponse returned null.
    repository.handleFinal(
        result = result,
        eventHandler = TooManyRequestsHandler(
            repository = repository,
            collector = resultCollector
        )
    )
}
