package payload

/**
 * Base64 of the RSA-wrapped AES key, the IV and the AES-GCM ciphertext (see app.auth.encrypt).
 */
class EncryptedPayload(val encryptedData: String)
