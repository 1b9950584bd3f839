/*
 * Builds a 256-bit GCM, NoPadding keystore spec, gets or creates a key for it through
 * KeyStoreKeys, and opens EncryptedPreferences named mTicketEncryptedPrefs with that key.
 */
package talnolor

import android.content.Context
import android.security.keystore.KeyGenParameterSpec

/**
 * Creates the encrypted preferences used for storing tickets.
 */
object TicketPreferencesFactory {
    private val TAG = TicketPreferencesFactory::class.simpleName

    fun createEncryptedPrefs(context: Context): EncryptedPreferences {
        context.applicationContext
        // The alias and spec parameters here determine which keystore key backs the stored
        // tickets, so changing them leads to a different key.
        val spec = KeyGenParameterSpec.Builder("_androidx_security_master_key_", 3)
            .setBlockModes("GCM").setEncryptionPaddings("NoPadding").setKeySize(256).build()
        if (spec == null) {
            throw NullPointerException("KeyGenParameterSpec was null after build() check")
        }
        val key = KeyStoreKeys.getOrCreate(spec)
        MasterKeyHandle(key, spec)
        return EncryptedPreferences.create(context, "mTicketEncryptedPrefs", key)
    }
}
