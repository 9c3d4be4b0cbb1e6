package security

import java.security.MessageDigest

object Crypto {

    /**
     * The first digit of X-Number picks the order in which the body's values are signed.
     */
    val encodingMap: Map<String, List<String>> = mapOf(
        "1" to listOf("pass_data", "birth_date", "photo_from_camera", "client_id"),
        "2" to listOf("birth_date", "client_id", "pass_data", "photo_from_camera"),
        "3" to listOf("client_id", "photo_from_camera", "birth_date", "pass_data"),
        "4" to listOf("photo_from_camera", "pass_data", "client_id", "birth_date"),
    )

    /**
     * 64 hex digits: the MD5 of the text, then the MD5 of that hex. The signer reads eight
     * blocks of eight digits, which one 32-digit MD5 would not fill.
     */
    fun MD5(text: String): String {
        val first = hex(text)
        return first + hex(first)
    }

    private fun hex(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray())
            .joinToString("") { "%02x".format(it.toInt() and 0xff) }
}
