/*
 * Asks AlarmManagerCompat whether exact alarms are allowed, and answers false when there is no
 * AlarmManager.
 */
package talnolor

import android.app.AlarmManager
import android.content.Context
import androidx.core.app.AlarmManagerCompat

object AlarmPermissions {
    /**
     * Whether the app may schedule exact alarms.
     */
    fun canSchedule(context: Context): Boolean {
        val alarmManager = context.getSystemService(AlarmManager::class.java) ?: return false
        // The compat call also answers true on versions without the exact-alarm permission.
        return AlarmManagerCompat.canScheduleExactAlarms(alarmManager)
    }
}
