// Stand-in for the identity server (an outside service, not to be had here): a small HTTP server
// on the loopback address that does the work the SDK's client expects of it.
package server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import net.lingala.zip4j.ZipFile
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.imageio.ImageIO
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * The identity server for the client registered as [clientId]. Start it, point
 * `AppConfig.baseUrl` at [baseUrl], and [close] it when done.
 *
 * - settings: the recaptcha flag ([recaptcha]) for a known client;
 * - task: decrypts the payload, checks X-Signature against X-Number and the signed fields, and
 *   opens a job (400 with a message for bad data, 429 with the seconds left when one document
 *   asks more than [taskLimit] times in a minute);
 * - upload: opens the job's zip with the request's signature as password and measures the image;
 * - status: 202 while the job is pending, then the token and the comparison;
 * - authorisation: for the job's token, a redirect whose Location carries a new code.
 */
class IdentityServer(private val clientId: String) : AutoCloseable {

    /** The settings' recaptcha flag; while it is on, a task without a reCAPTCHA token is refused. */
    @Volatile var recaptcha = false

    /** Task requests one document may make in a minute. */
    @Volatile var taskLimit = 3

    /** How long a job stays pending (202) after its photo came. */
    @Volatile var processingMillis = 300L

    class Job(
        val id: String,
        val passData: String,
        val signature: String,
        val threshold: Double,
        val rcToken: String,
    ) {
        @Volatile var photoAt = 0L
        @Volatile var comparison = 0.0
        @Volatile var token: String? = null
        @Volatile var code: String? = null
    }

    private val jobsById = ConcurrentHashMap<String, Job>()
    private val taskTimes = HashMap<String, MutableList<Long>>()

    /** The decrypted payload of the last task request. */
    @Volatile var lastTask: JSONObject? = null

    /** The jobs opened so far. */
    val jobs: Collection<Job> get() = jobsById.values

    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val baseUrl: String get() = "http://127.0.0.1:${http.address.port}"

    init {
        route("/api/v1/mobile/settings", ::settings)
        route("/api/v2/authentication/sdk-authentication-request-task", ::task)
        route("/api/v1/upload-tiny", ::upload)
        route("/api/v1/authentication/sdk-authentication-request-status", ::status)
        route("/api/v1/oauth2/authorization", ::authorization)
        http.start()
    }

    override fun close() = http.stop(0)

    private class Answer(val status: Int, val body: JSONObject? = null, val location: String? = null)

    private fun message(status: Int, text: String) = Answer(status, JSONObject().put("message", text))

    private fun route(path: String, handler: (HttpExchange, ByteArray) -> Answer) {
        http.createContext(path) { exchange ->
            val answer = try {
                handler(exchange, exchange.requestBody.readBytes())
            } catch (e: Exception) {
                message(400, e.message ?: e.toString())
            }
            answer.location?.let { exchange.responseHeaders.add("Location", it) }
            val bytes = answer.body?.toString()?.toByteArray() ?: ByteArray(0)
            if (answer.body != null) exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(answer.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
            exchange.close()
        }
    }

    private fun settings(exchange: HttpExchange, body: ByteArray): Answer {
        val client = URLDecoder.decode(JSONObject(String(body)).optString("client_id"), "UTF-8")
        if (client != clientId) return message(400, "Unknown client")
        return Answer(200, JSONObject().put("frc", recaptcha))
    }

    private fun task(exchange: HttpExchange, body: ByteArray): Answer {
        val payload = JSONObject(decrypt(JSONObject(String(body)).optString("encrypted_data")))
        lastTask = payload
        val passData = payload.text("pass_data")
        if (passData.isEmpty()) return message(400, "Passport data or PINFL is required")
        val now = System.currentTimeMillis()
        val times = taskTimes.getOrPut(passData) { mutableListOf() }
        times.removeAll { now - it >= 60_000 }
        times += now
        if (times.size > taskLimit) {
            return Answer(429, JSONObject().put("ttl", (60_000 - (now - times.first()) + 999) / 1000))
        }
        val signature = exchange.requestHeaders.getFirst("X-Signature").orEmpty()
        val fields = mapOf(
            "pass_data" to passData,
            "birth_date" to payload.text("birth_date"),
            "photo_from_camera" to "",
            "client_id" to clientId,
        )
        if (signature.isEmpty() || signature != sign(exchange.requestHeaders.getFirst("X-Number").orEmpty(), fields)) {
            return message(400, "Invalid signature")
        }
        val settings = payload.getJSONObject("device").getJSONObject("settings")
        val rcToken = settings.text("rc_token")
        if (recaptcha && rcToken.isEmpty()) return message(400, "reCAPTCHA token is missing")
        val job = Job(UUID.randomUUID().toString().replace("-", ""), passData, signature, payload.optDouble("threshold"), rcToken)
        jobsById[job.id] = job
        return Answer(200, JSONObject().put("job_id", job.id))
    }

    private fun upload(exchange: HttpExchange, body: ByteArray): Answer {
        val boundary = exchange.requestHeaders.getFirst("Content-Type").orEmpty().substringAfter("boundary=").trim('"')
        val (fileName, bytes) = filePart(body, boundary) ?: return message(400, "No file")
        val job = jobsById[fileName.removeSuffix(".zip")] ?: return message(404, "Unknown job")
        val file = File.createTempFile("upload", ".zip")
        try {
            file.writeBytes(bytes)
            val zip = ZipFile(file, job.signature.toCharArray())
            val entry = zip.fileHeaders.firstOrNull { !it.isDirectory } ?: return message(400, "The zip is empty")
            val image = zip.getInputStream(entry).use { ImageIO.read(ByteArrayInputStream(it.readBytes())) }
                ?: return message(400, "No image in the zip")
            job.comparison = faceShare(image)
        } finally {
            file.delete()
        }
        job.photoAt = System.currentTimeMillis()
        return Answer(200, JSONObject().put("job_id", job.id))
    }

    private fun status(exchange: HttpExchange, body: ByteArray): Answer {
        val request = JSONObject(decrypt(JSONObject(String(body)).optString("encrypted_data")))
        val job = jobsById[request.optString("job_id")] ?: return message(404, "Unknown job")
        if (job.photoAt == 0L || System.currentTimeMillis() - job.photoAt < processingMillis) return Answer(202)
        if (job.comparison < job.threshold) {
            return Answer(200, JSONObject().put("comparison_value", job.comparison).put("result_note", "The face is not recognised"))
        }
        val token = job.token ?: UUID.randomUUID().toString().also { job.token = it }
        return Answer(
            200,
            JSONObject().put("access_token", token).put("token_type", "Bearer").put("comparison_value", job.comparison),
        )
    }

    private fun authorization(exchange: HttpExchange, body: ByteArray): Answer {
        val query = exchange.requestURI.rawQuery.orEmpty().split("&")
            .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        if (query["client_id"] != clientId || query["response_type"] != "code") return message(400, "Unknown client")
        val token = exchange.requestHeaders.getFirst("Authorization").orEmpty().removePrefix("Bearer ")
        val job = jobsById.values.firstOrNull { it.token != null && it.token == token } ?: return message(401, "Invalid token")
        val code = UUID.randomUUID().toString().replace("-", "").also { job.code = it }
        return Answer(302, location = "/oauth2/callback?code=$code")
    }

    private fun JSONObject.text(key: String) = if (isNull(key)) "" else optString(key)

    /** Payload: RSA-OAEP-wrapped AES key (256 bytes), 12-byte IV, AES-GCM ciphertext. */
    private fun decrypt(data: String): String {
        val bytes = Base64.getDecoder().decode(data)
        val rsa = Cipher.getInstance("RSA/ECB/OAEPPadding")
        rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))))
        val key = SecretKeySpec(rsa.doFinal(bytes, 0, 256), "AES")
        val aes = Cipher.getInstance("AES/GCM/NoPadding")
        aes.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, bytes, 256, 12))
        return String(aes.doFinal(bytes, 268, bytes.size - 268))
    }

    /**
     * The signature the client must send: X-Number's first digit picks the order of the fields,
     * the MD5 of their values (64 hex digits: the MD5, then the MD5 of that hex) is read as eight
     * blocks of eight, and each next digit of X-Number says how many digits of its block to keep.
     */
    private fun sign(number: String, fields: Map<String, String>): String {
        val order = ORDERS[number.take(1)] ?: return ""
        val first = md5(order.joinToString("") { fields.getValue(it) })
        val digest = first + md5(first)
        return number.drop(1).mapIndexed { block, digit -> digest.substring(block * 8, block * 8 + digit.digitToInt()) }.joinToString("")
    }

    private fun md5(text: String) =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it.toInt() and 0xff) }

    private fun filePart(body: ByteArray, boundary: String): Pair<String, ByteArray>? {
        val text = String(body, Charsets.ISO_8859_1)
        for (part in text.split("--$boundary")) {
            val headersEnd = part.indexOf("\r\n\r\n").takeIf { it >= 0 } ?: continue
            val name = Regex("filename=\"?([^\";\r\n]+)").find(part.substring(0, headersEnd))?.groupValues?.get(1) ?: continue
            return name to part.substring(headersEnd + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }
        return null
    }

    /**
     * The stand-in has no photos on file to compare with: its comparison is the share of the
     * image that differs from the corner's colour (the face in front of a plain background).
     */
    private fun faceShare(image: java.awt.image.BufferedImage): Double {
        val background = image.getRGB(0, 0)
        var face = 0
        for (y in 0 until image.height) for (x in 0 until image.width) {
            val rgb = image.getRGB(x, y)
            if ((0..16 step 8).any { abs((rgb shr it and 0xff) - (background shr it and 0xff)) > 48 }) face++
        }
        return (face * 100.0 / (image.width * image.height)).roundToInt() / 100.0
    }

    private companion object {
        val ORDERS = mapOf(
            "1" to listOf("pass_data", "birth_date", "photo_from_camera", "client_id"),
            "2" to listOf("birth_date", "client_id", "pass_data", "photo_from_camera"),
            "3" to listOf("client_id", "photo_from_camera", "birth_date", "pass_data"),
            "4" to listOf("photo_from_camera", "pass_data", "client_id", "birth_date"),
        )

        /** The private half of the key whose public half ships with the SDK (app.auth.encrypt). */
        const val PRIVATE_KEY =
            "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQCfgrtY6a5wADJqlYKBM6UDVY9wOOqAlP97qSc4enjQRVAMMv5eIpZuCN7HyIe9qSzq4a60hPeJrHGAfBACW8ZbVNI1dEWyhpECpR8Oj1HyrbVufIVDuUBTten20IB9Z2ZB2/vNRjYsejrB1HRPY5oN5L/TgcQ7neuXtw3h+WPfosP8aWXVAYJ/zj2KYZxGBwos7k0c2y2FQ2MOaDjr79cCfpSqFLMjszI0gtUaU9xwA1Egxj8by0Rx/aBZ4zjuoWq0IvKT4QUDqDGVeIoQuwIsIZG63SjfN4D3UOdSuceifxEzTNMpNII2k0Nh/cTLYymZgTPygTOYBT+yEApx6hO9AgMBAAECggEAHdM18JQRF8QRqTg3ZK0hZ5Qx88vQnSY+9wJT4Q2VVWwAYaePRE63Te++qCBosR/W1DxKjFpoZoel2V5ZJ/e9CQq9G12YQp9Csfnp6rEFo5izWetSh601x/E1w/6MZ+ZTinD1jhZYvsxD/EYbUVTQU1S4QXX8GSGYEZAaumwFLqVW0Dye8d+HAaIfR51pG/l1CcXgoihwOaNgxHEDSUi4tSI1NLMBxEXAb4JleEeq6Ps3LNy7rxZkbOzYQwU4B3ey4wZFIhV9z8lQYNcV/rAxdYlc/QpDwXNy2hKCA+MuaUNb/Bb2E7KMo3Rj32xMtORvMWoIo/+IcTaedTGcTxgtSQKBgQDU2TRSlmHUTQ+dn+AiEb/OJqDFdlSI01rV9DpZXrr+Tq6pwIs5g+fetfy/EKvjAIB3FVseXgXlFlvxP6h01Ny1Q9qEnUjLggkbwN6wZdIqFv1O5x+YY02Z2R6v4Z8C27+QXY75VmW0Xeguqj31gbWERBNWaov3L4pmRDpSDQVGxwKBgQC/2U5pjnW2cmWxYvMcKkfMW0+G5c2/r0jPHz1L7bkrz3Pyn36PaGaoaUfvdWONSh0Gam7rLh827UzB8vcOitY/+TiXPJvR8XL1slnH1NAwf+DQQG6JmI0ZGXz2lmQh0PKeYvIopyHcOCk8VM4jaZN9BFiOJON4JCTI4x3DaO+9WwKBgQC2jn0UAKtzvYyRMxi33+VU2Ui3VCB5Il4cd9a75EYZ7D5elihTclEjcY+QCKqEjl+gw45dY2NG84B0UJcZbaDHT6VSbNyMv8E0Lp5RSWOSehlU3WL5/uIF/HUXgToy52tMVRJVxMaChrCnpZhyw4d+JC05xzS5E+tuf0JOMaC+7QKBgFctE6h7h5nEGdmlMPtXaxC9XUHbIsc7i0Yy19OszjvOJM3XE9duhVd5n6p8GSSWzOGhc42Cg8SdyAdJtGHzTK/9O23dqKCZqrdit9FKLuAa+7klzhTQMS16m4IhjJahL94w8ADxET3Ud0hm8NS+oLpqQyM0N/jb06tFKL0m7emJAoGBAJZabZ4IBh1kKACUL/tuAXZe7EMW3h01weIgoGu7ltr756XCNKDfU7LvzEmMCo84Fz1Oyv5EsmJmNldwkBWBTP13FMr4FPc+NDBCOzhWRqi/WoDyrd/ssy0oeIh7UiEEVl+sCDIsh9v3a18D/GQB1NMHzW8+1EEIrKLslswV/cdt"
    }
}
