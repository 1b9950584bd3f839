/*
 * Holds an initialization vector and a ciphertext as one serializable pair, with JSON field names
 * fixed by annotation. Equality and hashing compare array contents, because ByteArray's own equals
 * compares identity, and the hash combines both arrays with a multiplier of 31.
 */
package de.cydenor.etmo

import com.google.gson.annotations.SerializedName as JsonField
import java.io.Serializable

data class EncryptedData(
    @JsonField("ivBytes")
    val ivBytes: ByteArray,
    @JsonField("encryptedBytes")
    val encryptedBytes: ByteArray
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EncryptedData

        if (!ivBytes.contentEquals(other.ivBytes)) return false
        if (!encryptedBytes.contentEquals(other.encryptedBytes)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = ivBytes.contentHashCode()
        result = 31 * result + encryptedBytes.contentHashCode()
        return result
    }
}
