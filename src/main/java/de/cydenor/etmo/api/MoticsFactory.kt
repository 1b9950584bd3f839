/*
 * Creates Motics instances per organization ID and environment, and returns a cached instance when
 * both match. Before building the first instance, it points the encrypted store at the private
 * "etmo_storage" preferences, initializes the keystore, and repairs stored encrypted values whose
 * parsed JSON lacks either array. It then compares the decrypted last-used environment with the
 * requested one; on a change it wipes the stored preferences and the cache. Finally it builds a
 * MoticsCertificateManager on a main-dispatcher coroutine scope. Keystore or repair failures clear
 * the organization's attestation state and are rethrown as library exceptions.
 */
package de.cydenor.etmo.api

import android.content.Context
import android.util.Base64
import android.util.Log
import androidx.annotation.VisibleForTesting
import de.cydenor.etmo.EncryptedData
import de.cydenor.etmo.api.error.AndroidKeyStoreException
import de.cydenor.etmo.api.error.MigrationException
import talnolor.EncryptedPrefsStore
import talnolor.EncryptedDataAdapter
import talnolor.MoticsCertificateManager
import talnolor.MoticsEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec

object MoticsFactory {

    private const val TAG = "MoticsF"

    /**
     * getMotics searches this cache linearly, and an entry matches only when both its instance's
     * orgId and its environment are equal. The cache is emptied when the stored environment
     * changes, so instances built over wiped data are not handed out again.
     */
    @VisibleForTesting
    internal val moticsList = ArrayList<MoticsEntry<Motics, MoticsEnvironment>>()

    /**
     * @param orgId Identify the organization.
     * @param context Application Context
     */
    @JvmOverloads
    fun getMotics(orgId: Int, context: Context, environment: MoticsEnvironment = MoticsEnvironment.PROD): Motics {
        debug("Get Motics for Org ID($orgId)")

        // Return previously created instance, if it exists
        moticsList.forEach { moticsEntry ->
            if (moticsEntry.motics.orgId == orgId && moticsEntry.environment == environment) {
                debug("Get Motics for Org ID($orgId, $environment) return existing instance.")
                return moticsEntry.motics
            }
        }

        // Create new instance
        val encryptedPrefsStore = EncryptedPrefsStore() // Storage handler
        val keyManager = encryptedPrefsStore.keyProvider

        // Init SecureStorageService
        EncryptedPrefsStore.log("Init storage handler ($context)")
        // Keystore setup and the repair pass run only while the store reports itself
        // uninitialized. The flag is set only after every key has passed, so an exception thrown
        // here leaves the flag unset.
        if (!encryptedPrefsStore.initialized) {
            encryptedPrefsStore.sharedPreferences = context.getSharedPreferences("etmo_storage", Context.MODE_PRIVATE)
            try {
                // This must succeed before the repair loop, because that loop decrypts with
                // keyManager's secret key.
                keyManager.initKeyStore()
            } catch (e: Exception) {
                encryptedPrefsStore.clearAttestationState(orgId)
                throw AndroidKeyStoreException(e.message)
            }

            // Repair stored values whose JSON was written without the expected field names
            EncryptedPrefsStore.log("Shared Preferences Migration: Run Migration for orgId: $orgId")
            // Only these five keys are inspected, and a key with no stored string is skipped.
            val keys = listOf(
                "last_used_env",
                "${orgId}_id",
                "${orgId}_certificate",
                "${orgId}_certificate_expiration",
                "${orgId}_last_attestation_rejected"
            )
            for (key in keys) {
                val storedValue = encryptedPrefsStore.sharedPreferences.getString(key, null) ?: continue
                val jsonParser = EncryptedDataAdapter()
                val decodedBase64 = Base64.decode(storedValue.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
                val decodedJson = String(decodedBase64, Charsets.UTF_8)
                val storedData = jsonParser.fromJson(decodedJson) as EncryptedData
                // A value whose parsed object has both arrays is kept as stored, so the comparison
                // further down skips the write.
                val fixedValue = if (storedData.ivBytes != null && storedData.encryptedBytes != null) {
                    storedValue
                } else {
                    EncryptedPrefsStore.log("Shared Preferences Migration: Value for key $key needs to be fixed")
                    // The JSON is rebuilt from its first and last bracketed arrays. For example,
                    // {"a":[1,2],"b":[3,4]} gives firstArray "[1,2]" and secondArray "[3,4]".
                    val firstPart = decodedJson.substringBefore("],")
                    val firstArray = "[" + firstPart.substringAfter("[") + "]"
                    val secondArray = "[" + decodedJson.substringAfterLast("[").substringBefore("]") + "]"
                    var fixedJson = "{\"ivBytes\":$firstArray,\"encryptedBytes\":$secondArray}"
                    val fixedData = jsonParser.fromJson(fixedJson) as EncryptedData
                    // Decryption here is only a trial, and its plaintext is discarded. It decides
                    // which array is the IV, using a 128-bit GCM tag length.
                    val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                    try {
                        cipher.init(Cipher.DECRYPT_MODE, keyManager.getSecretKey(), GCMParameterSpec(128, fixedData.ivBytes))
                        cipher.doFinal(fixedData.encryptedBytes)
                    } catch (e: Exception) {
                        // If the first order fails, the arrays are tried swapped. When that
                        // succeeds, the saved JSON is rebuilt with the IV and ciphertext
                        // exchanged.
                        EncryptedPrefsStore.log("Shared Preferences Migration: Value for key $key: Try decryption with switched byte arrays")
                        try {
                            cipher.init(Cipher.DECRYPT_MODE, keyManager.getSecretKey(), GCMParameterSpec(128, fixedData.encryptedBytes))
                            cipher.doFinal(fixedData.ivBytes)
                        } catch (e1: Exception) {
                            EncryptedPrefsStore.log("Shared Preferences Migration: Value for key $key: Decryption still fails (" + e1.message)
                            encryptedPrefsStore.clearAttestationState(orgId)
                            throw MigrationException(e1.message)
                        }
                        fixedJson = "{\"ivBytes\":$secondArray,\"encryptedBytes\":$firstArray}"
                    }
                    Base64.encodeToString(fixedJson.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
                }
                // The strings differ only when a repaired value was built, so unchanged values are
                // never rewritten.
                if (fixedValue != storedValue) {
                    EncryptedPrefsStore.log("Shared Preferences Migration: Value for key $key was fixed")
                    encryptedPrefsStore.sharedPreferences.edit().putString(key, fixedValue).apply()
                }
            }
            encryptedPrefsStore.initialized = true
            EncryptedPrefsStore.log("Storage handler ($context) initialized.")
        }

        // Clean stored data if the environment changed since the last use
        val env = environment.name
        // The environment is stored encrypted, so it is decrypted before being compared with the
        // enum name.
        var lastUsedEnv = encryptedPrefsStore.sharedPreferences.getString("last_used_env", null)
        if (lastUsedEnv != null) {
            lastUsedEnv = String(encryptedPrefsStore.decrypt(lastUsedEnv), Charsets.UTF_8)
        }
        if (lastUsedEnv == null) {
            EncryptedPrefsStore.log("Save initial env($env)")
            encryptedPrefsStore.sharedPreferences.edit()
                .putString("last_used_env", encryptedPrefsStore.encrypt(orgId, env))
                .apply()
        } else if (lastUsedEnv != env) {
            EncryptedPrefsStore.log("Env changed($lastUsedEnv -> $env), clean data.")
            // clear() removes every stored key, including other organizations' entries, and the
            // same edit writes the new environment.
            encryptedPrefsStore.sharedPreferences.edit()
                .clear()
                .putString("last_used_env", encryptedPrefsStore.encrypt(orgId, env))
                .apply()
            moticsList.clear()
        }

        // Build various objects, necessary for Motics-Instantiation
        val coroutineScope = CoroutineScope(Dispatchers.Main)
        val attestationClient = RuntimeInformation()

        // Create new Motics-Instance and save it
        val motics = MoticsCertificateManager(orgId, coroutineScope, environment, storageHandler = encryptedPrefsStore, attestationClient)
        moticsList.add(MoticsEntry(motics, environment))
        debug("Get Motics for Org ID($orgId, $environment) returned new instance.")

        return motics
    }

    /** Returns the library version. */
    fun getLibraryVersion(): String {
        return "1.7.1.272611"
    }

    /** Returns the device model, android version and build. */
    fun getRuntimeInformation(): String {
        RuntimeInformation().let {
            return "Device: ${it.getDeviceModel()}, AndroidVersion: ${it.getAndroidVersionRelease()}, Build: ${it.getBuildDisplay()}"
        }
    }

    private fun debug(message: String) {

        // Messages reach the log only in debug builds, and log always writes them at info level.
        if (BuildConfig.DEBUG) {
            log(message)
        }
    }

    @VisibleForTesting
    internal fun log(message: String) {
        Log.i(TAG, message)
    }

}
