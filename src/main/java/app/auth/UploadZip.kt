/*
 * Uploads a bitmap as an AES-256 encrypted zip. The image is compressed in AppConfig's format and
 * stored as image.jpeg in a temporary zip locked with the pass data. The archive is then read back
 * into memory and posted as the multipart part "file", named after resultFileName. A response
 * below 400 goes to StatusSendCoroutine; any other is emitted as an ErrorResponse through
 * emitUploadError.
 */
package app.auth

import android.content.Context
import android.graphics.Bitmap
import androidx.core.net.toUri
import config.AppConfig
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.URLProtocol
import io.ktor.http.path
import kotlinx.coroutines.flow.FlowCollector
import model.Environment
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.AesKeyStrength
import net.lingala.zip4j.model.enums.EncryptionMethod
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File

internal suspend fun uploadZip(
    authRepository: AuthRepository,
    resultContext: Context,
    resultBitmap: Bitmap?,
    resultPassData: String?,
    resultFileName: String,
    resultCollector: FlowCollector<Any?>,
) {
    // Packs the bitmap into an AES-encrypted zip and reads the archive back; null on any failure
    val byteArray = runCatching {
        // The temporary file goes to the default temp directory and is deleted once its bytes have
        // been read back.
        val temporaryFile = File.createTempFile("ZIP_${System.currentTimeMillis()}", ".zip")
        // Quality 100 is the highest setting for lossy formats. A null bitmap leaves the image
        // bytes null, so ByteArrayInputStream throws below and the whole block yields null.
        val imageByteArray = resultBitmap?.let { bitmap ->
            ByteArrayOutputStream().use { outputStream ->
                bitmap.compress(AppConfig.compressFormat(), 100, outputStream)
                outputStream.toByteArray()
            }
        }
        val zipFile = ZipFile(temporaryFile, resultPassData?.toCharArray())
        val imageName = "image.jpeg"
        val zipParameters = ZipParameters().apply {
            isEncryptFiles = true
            encryptionMethod = EncryptionMethod.AES
            aesKeyStrength = AesKeyStrength.KEY_STRENGTH_256
            // The entry is always named image.jpeg, whatever format compressFormat returns.
            fileNameInZip = imageName
        }

        zipFile.addStream(ByteArrayInputStream(imageByteArray), zipParameters)
        val zipUri = zipFile.file?.toUri() ?: throw IllegalStateException("Uri is null")
        // The archive is read back through the content resolver from its file URI; a null stream
        // leaves byteArray null.
        resultContext.contentResolver.openInputStream(zipUri)?.use { inputStream ->
            inputStream.readBytes()
        }.also { temporaryFile.delete() }
    }.getOrNull()

    val client = authRepository.httpClient
    val response = client.request {
        url {
            protocol = URLProtocol.HTTPS
            host = if (AppConfig.buildMode == Environment.DEBUG) {
                "upload.dev.auth-service.example"
            } else {
                "upload.auth-service.example"
            }
            path(
                "api",
                "v1",
                "upload-tiny"
            )
        }
        method = HttpMethod.Post
        setBody(
            MultiPartFormDataContent(
                parts = formData {
                    // When byteArray is null, the form has no parts and the POST is still sent.
                    byteArray?.let { bytes ->
                        append(
                            "file",
                            bytes,
                            Headers.build {
                                append(
                                    HttpHeaders.ContentDisposition,
                                    "filename=${resultFileName}.zip"
                                )
                            },
                        )
                    }
                }
            )
        )
    }

    authRepository.handleFinal(
        result = authRepository.handleResponse(
            response = response,
            paceHandler = StatusSendCoroutine(
                client = authRepository,
                listener = resultCollector
            )
        ),
        eventHandler = {
            emitUploadError(
                repository = authRepository,
                resultFlowCollector = resultCollector,
                resultEvent = it
            )
        }
    )
}
