/*
 * Builds the multipart form body for an upload request as a function object that is applied to a
 * Ktor FormBuilder. It appends a "job_id" text part and a zip file part, and each part is added
 * only when its value is non-null. When both values are null the form stays empty.
 */
package app.auth

import io.ktor.client.request.forms.FormBuilder
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import io.ktor.utils.io.core.buildPacket
import io.ktor.utils.io.core.writeFully

internal class FormDataBuilder(
    private val jobId: String?,
    private val zipData: ByteArray?
) : (FormBuilder) -> Unit {

    override fun invoke(builder: FormBuilder) {

        jobId?.let {
            builder.append("job_id", it)
        }

        zipData?.let {
            // The zip bytes are wrapped in a packet so the part can carry its own headers.
            val zipBodyPacket = buildPacket { writeFully(it) }

            val zipHeaders = HeadersBuilder().apply {
                append(HttpHeaders.ContentType, "application/zip")
                // The filename comes from the current time in milliseconds, so a clock value of 42
                // gives "file_42.zip". Two forms built in the same millisecond get the same name.
                append(
                    HttpHeaders.ContentDisposition,
                    "filename=\"file_${System.currentTimeMillis()}.zip\""
                )
            }.build()

            builder.append("file", zipBodyPacket, zipHeaders)
        }
    }
}
