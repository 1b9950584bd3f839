/*
 * Keeps per-environment values in SharedPreferences, each string value AES-GCM encrypted with the
 * key from keyProvider, then stored as Base64 of a JSON record holding the IV and ciphertext.
 * Every key is prefixed with the environment number and an underscore, so changing environment
 * switches to a separate set of entries. The key aliases are the exception: they are stored in
 * plain text and created lazily as random UUIDs. sharedPreferences must be assigned before any
 * accessor runs. When a key cannot be used, encrypt and decrypt clear the attestation state and
 * environment entries, then throw AndroidKeyStoreException.
 */
package talnolor

import android.content.SharedPreferences
import android.util.Base64
import de.cydenor.etmo.EncryptedData
import de.cydenor.etmo.api.error.AndroidKeyStoreException
import com.google.gson.JsonIOException as JsonIoException
import com.google.gson.stream.JsonWriter as JsonStreamWriter
import java.io.IOException
import java.io.StringWriter
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec

class EncryptedPrefsStore {
    /**
     * Every read and write below goes through this, so touching any property before assignment
     * throws.
     */
    lateinit var sharedPreferences: SharedPreferences

    var initialized = false

    // prefix of all preference keys that belong to one environment
    var environment = 0

    val keyProvider = KeyStoreManager()

    val id: String?
        get() {
            // Reads the entry at the "<environment>_id" key, for example "3_id" when environment
            // is 3, and yields null when it is absent, otherwise the decrypted bytes as a String.
            return sharedPreferences.getString("${environment}_id", null)?.let { it ->
                String(decrypt(it))
            }
        }

    fun setId(id: String) {
        // encrypt gets a null environment, so a key failure here clears the current environment's
        // state.
        sharedPreferences.edit().putString("${environment}_id", encrypt(null, id)).apply()
    }

    var certificate: String?
        get() {
            val enc = sharedPreferences.getString("${environment}_certificate", null)
            if (enc != null) {
                log("Certificate: $enc")
                return String(decrypt(enc))
            } else {
                log("No certificate available")
            }
            // Reached only when enc is null, so this returns null.
            return enc;
        }
        set(certificate) {
            val editor = sharedPreferences.edit()
            // A null certificate deletes the stored entry instead of saving anything.
            certificate?.run {
                editor.putString(
                        "${environment}_certificate",
                        encrypt(null, this)
                )
                log("Save Certificate: $this")
            }
                    ?: editor.remove("${environment}_certificate") // remove certificate
            editor.apply()
        }

    fun setCertificateExpiration(expiration: Long?) {
        val editor = sharedPreferences.edit()
        expiration?.run {
            editor.putString(
                    "${environment}_certificate_expiration",
                    encrypt(null, this.toString())
            )
        }
                ?: editor.remove("${environment}_certificate_expiration") // remove certificate expiration
        editor.apply()
    }

    var isAttestationRejected: Boolean
        get() {
            val rejected =
                    sharedPreferences.getString("${environment}_last_attestation_rejected", null)
            if (rejected != null) {
                // Decrypted text other than "true", ignoring case, reads as false, and a missing
                // entry also gives false.
                return String(decrypt(rejected)).toBoolean()
            }
            return false
        }
        set(rejected) {
            this.sharedPreferences.edit().putString(
                    "${environment}_last_attestation_rejected",
                    encrypt(null, rejected.toString())
            ).apply()
        }

    fun clearAttestationState(environment: Int? = null) {
        val env = environment ?: this.environment
        // Also removes the unprefixed "last_used_env" key and this environment's rejected flag,
        // then wipes the rest of the environment's entries.
        sharedPreferences.edit().remove("last_used_env")
                .remove("${env}_last_attestation_rejected").apply()
        this.clearEnvironmentData(env)
    }

    fun clearEnvironmentData(environment: Int? = null) {
        val env = environment ?: this.environment
        // Leaves the rejected flag in place, since only clearAttestationState removes it.
        sharedPreferences.edit().remove("${env}_id").remove("${env}_currentKeyAlias")
                .remove("${env}_newKeyAlias").remove("${env}_certificate")
                .remove("${env}_certificate_expiration").apply()
    }

    fun getOrCreateCurrentKeyAlias(): String {
        var currentKeyAlias = sharedPreferences.getString("${environment}_currentKeyAlias", null)
        // The first call stores a random UUID and later calls return that same alias until
        // clearEnvironmentData removes it.
        if (currentKeyAlias == null) {
            currentKeyAlias = UUID.randomUUID().toString()
            sharedPreferences.edit().putString("${environment}_currentKeyAlias", currentKeyAlias)
                    .apply()
        }
        return currentKeyAlias;
    }

    fun getOrCreateNewKeyAlias(): String {
        var newKeyAlias = sharedPreferences.getString("${environment}_newKeyAlias", null)
        if (newKeyAlias == null) {
            newKeyAlias = UUID.randomUUID().toString();
            sharedPreferences.edit().putString("${environment}_newKeyAlias", newKeyAlias).apply()
        }
        return newKeyAlias;
    }

    /**
     * The new alias becomes current before the pending new alias is dropped, in two separate
     * edits.
     */
    fun promoteKeyAlias(newKey: String) {
        sharedPreferences.edit().putString("${environment}_currentKeyAlias", newKey).apply()
        sharedPreferences.edit().remove("${environment}_newKeyAlias").apply()
    }

    fun encrypt(environment: Int? = null, text: String): String {
        val cipher: Cipher = Cipher.getInstance("AES/GCM/NoPadding")

        try {
            // No IV is passed, so the cipher picks a fresh one here, which is read back below and
            // stored with the ciphertext.
            cipher.init(Cipher.ENCRYPT_MODE, keyProvider.getSecretKey())
        } catch (e: Exception) {
            // Clears the given environment, or the current one when null, before the exception
            // leaves this method.
            clearAttestationState(environment)
            throw AndroidKeyStoreException(e.message)
        }

        val iv: ByteArray = cipher.iv
        val encryptedData: ByteArray = cipher.doFinal(text.toByteArray())

        val data = EncryptedData(iv, encryptedData)

        val encoder = EncryptedDataAdapter()

        var encoding: String
        val writer = StringWriter()
        try {
            // The adapter writes the IV and ciphertext as JSON, leaving out nulls, and that JSON
            // text is then Base64-encoded for storage.
            encoder.write(data, JsonStreamWriter(writer).apply {
                this.serializeNulls = false
            })
        } catch (exception: IOException) {
            throw JsonIoException(exception)
        }
        encoding = writer.toString()

        return Base64.encodeToString(encoding.toByteArray(), Base64.DEFAULT);
    }

    fun decrypt(data: String): ByteArray {
        val decode = EncryptedDataAdapter()
        // Reverses encrypt: decodes the Base64, then parses the JSON back into the IV and the
        // ciphertext.
        val base64 = decode.fromJson(
                String(
                        Base64.decode(
                                data.toByteArray(), Base64.DEFAULT
                        )
                )
        ) as EncryptedData

        val cipher: Cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // 128 is the GCM tag length in bits, and the IV comes from the stored record.
        val spec = GCMParameterSpec(128, base64.ivBytes)
        try {
            cipher.init(Cipher.DECRYPT_MODE, keyProvider.getSecretKey(), spec)

            // doFinal also checks the GCM tag, so altered data or a different key fails here.
            val decodedData: ByteArray = cipher.doFinal(base64.encryptedBytes)
            return decodedData
        } catch (e: Exception) {
            // Any init or decrypt failure clears the current environment's attestation state and
            // entries, so later reads find nothing, then rethrows as AndroidKeyStoreException.
            clearAttestationState()
            throw AndroidKeyStoreException(e.message)
        }
    }

    companion object {
        @JvmStatic
        fun log(str: String) {
            // logging is disabled
        }
    }
}
