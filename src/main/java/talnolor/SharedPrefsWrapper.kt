/*
 * Gives string and boolean access to one SharedPreferences file keyed by MobileShopPrefKey, and
 * every write goes through apply. observeString turns the preference change listener into a cold
 * flow that lives as long as its collector.
 */
package talnolor

import android.content.SharedPreferences
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * The shop's settings (PrefsUtil's file) by their keys; a value can be watched as a flow.
 */
class SharedPrefsWrapper(private val preferences: SharedPreferences) {
    fun get(key: MobileShopPrefKey, defaultValue: String?): String? = preferences.getString(key.key, defaultValue)

    /**
     * apply commits to memory at once and writes to disk in the background, so a get right
     * afterwards already sees the new value.
     */
    fun put(key: MobileShopPrefKey, value: String) = preferences.edit().putString(key.key, value).apply()

    fun getBoolean(key: MobileShopPrefKey, defaultValue: Boolean): Boolean = preferences.getBoolean(key.key, defaultValue)

    fun putBoolean(key: MobileShopPrefKey, value: Boolean) = preferences.edit().putBoolean(key.key, value).apply()

    fun remove(key: MobileShopPrefKey) = preferences.edit().remove(key.key).apply()

    /**
     * The value now and after each change (the default while there is none).
     */
    fun observeString(key: MobileShopPrefKey, defaultValue: String): Flow<String> = callbackFlow {
        // The current value goes out first, so a collector has a value before any change happens.
        trySend(preferences.getString(key.key, defaultValue) ?: defaultValue)
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { prefs, changed ->
            if (changed == key.key) {
                trySend(prefs.getString(key.key, defaultValue) ?: defaultValue)
            }
        }
        preferences.registerOnSharedPreferenceChangeListener(listener)
        // The lambda keeps the listener reachable while the flow runs, which matters because
        // SharedPreferences holds its listeners only weakly; cancelling the collector unregisters
        // it.
        awaitClose { preferences.unregisterOnSharedPreferenceChangeListener(listener) }
    }
}
