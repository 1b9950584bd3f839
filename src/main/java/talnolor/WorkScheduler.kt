/*
 * Reads, writes and removes string values in the shop's preferences, keyed by the trigger's enum
 * name. Renaming a constant therefore loses its stored value. Writes use apply, so they are saved
 * in the background.
 */
package talnolor

import android.content.Context
import de.rendavia.mticket.sharedprefs.PrefsUtil

/** Keeps the shop's triggers (UpdateTrigger) in its preferences. */
object WorkScheduler {
    @JvmStatic
    fun getString(context: Context, trigger: UpdateTrigger, defaultValue: String?): String? =
        PrefsUtil.getPreferences(context).getString(trigger.name, defaultValue)

    @JvmStatic
    fun putString(context: Context, trigger: UpdateTrigger, value: String) {
        PrefsUtil.getPreferences(context).edit().putString(trigger.name, value).apply()
    }

    @JvmStatic
    fun remove(context: Context, trigger: UpdateTrigger) {
        PrefsUtil.getPreferences(context).edit().remove(trigger.name).apply()
    }
}
