/*
 * A contract that opens the system screen for granting this app exact-alarm scheduling and reports
 * whether exact alarms can be scheduled afterwards. When AlarmPermissions.canSchedule already
 * returns true, it answers true at once and launches nothing.
 */
package talnolor

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContract

internal class ExactAlarmPermissionContract(private val context: Context) :
    ActivityResultContract<Unit, Boolean>() {
    override fun createIntent(context: Context, input: Unit): Intent {
        val uri = Uri.parse("package:" + context.packageName)

        return Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, uri)
    }

    /**
     * The result code is ignored; the answer comes from querying AlarmManager again with the
     * constructor's context.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
        val alarmManager = context.getSystemService(AlarmManager::class.java)

        return alarmManager != null && alarmManager.canScheduleExactAlarms()
    }

    override fun getSynchronousResult(context: Context, input: Unit): ActivityResultContract.SynchronousResult<Boolean>? {
        if (AlarmPermissions.canSchedule(context)) {
            return ActivityResultContract.SynchronousResult<Boolean>(true)
        }

        return null
    }
}
