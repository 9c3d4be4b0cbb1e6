/*
 * Encrypts request bodies for the server with a hybrid scheme: each call draws a new random AES
 * key and IV. Because of that, the same text gives a different payload every time.
 */
package app.auth

import android.util.Base64
import payload.EncryptedPayload
import java.security.KeyFactory
import java.security.SecureRandom
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.GCMParameterSpec

/**
 * The server's RSA public key (X.509, Base64); only the server holds its private key.
 */
private const val SERVER_PUBLIC_KEY =
    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAn4K7WOmucAAyapWCgTOlA1WPcDjqgJT/e6knOHp40EVQDDL+XiKWbgjex8iHvaks6uGutIT3iaxxgHwQAlvGW1TSNXRFsoaRAqUfDo9R8q21bnyFQ7lAU7Xp9tCAfWdmQdv7zUY2LHo6wdR0T2OaDeS/04HEO53rl7cN4flj36LD/Gll1QGCf849imGcRgcKLO5NHNsthUNjDmg46+/XAn6UqhSzI7MyNILVGlPccANRIMY/G8tEcf2gWeM47qFqtCLyk+EFA6gxlXiKELsCLCGRut0o3zeA91DnUrnHon8RM0zTKTSCNpNDYf3Ey2MpmYEz8oEzmAU/shAKceoTvQIDAQAB"

/**
 * Encrypts the text for the server: a fresh AES-256 key encrypts it (GCM, 12-byte IV) and the
 * server's RSA key wraps that key (OAEP). The result is Base64 of wrapped key, IV and ciphertext.
 */
internal fun encrypt(text: String): EncryptedPayload {
    val aesKey = KeyGenerator.getInstance("AES").apply { init(256) }.generateKey()
    // A new 12-byte IV is drawn for every call; since the key is also new each time, no key and IV
    // pair is reused.
    val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
    val aes = Cipher.getInstance("AES/GCM/NoPadding")
    aes.init(Cipher.ENCRYPT_MODE, aesKey, GCMParameterSpec(128, iv))
    val publicKey = KeyFactory.getInstance("RSA")
        .generatePublic(X509EncodedKeySpec(Base64.decode(SERVER_PUBLIC_KEY, Base64.DEFAULT)))
    val rsa = Cipher.getInstance("RSA/ECB/OAEPPadding")
    rsa.init(Cipher.ENCRYPT_MODE, publicKey)
    // Layout: first the RSA block, as long as the key's modulus in bytes, then the 12 IV bytes,
    // then the ciphertext with GCM's 16-byte tag at its end. The text is encoded as UTF-8.
    val data = rsa.doFinal(aesKey.encoded) + iv + aes.doFinal(text.toByteArray())
    return EncryptedPayload(Base64.encodeToString(data, Base64.NO_WRAP))
}
