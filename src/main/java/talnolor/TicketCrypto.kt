/*
 * Decrypts stored ticket data with AES-GCM and turns the plain bytes into UTF-8 text.
 */
package talnolor

import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/** The shop's encrypted ticket files: AES-GCM, the 12-byte IV before the cipher text. */
object TicketCrypto {
    @JvmStatic
    fun decrypt(data: ByteArray, key: SecretKeySpec): ByteArray {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, data, 0, 12))
        // The cipher text ends in the 16-byte tag, e.g. 60 bytes give a 12-byte IV, 48 bytes to
        // decrypt and 32 plain bytes; a wrong key or altered data throws.
        return cipher.doFinal(data, 12, data.size - 12)
    }

    @JvmStatic
    fun toText(data: ByteArray) = String(data, Charsets.UTF_8)
}
