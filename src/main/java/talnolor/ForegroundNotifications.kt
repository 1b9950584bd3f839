/*
 * Creates the low-importance widget channel and returns the notification shown during a foreground
 * widget update, under one fixed id.
 */
package talnolor

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import de.talnolor.android.R

/** The notification that a widget update shows while it runs in the foreground. */
object ForegroundNotifications {
    private const val CHANNEL = "talnolor-widgets-channel"

    /**
     * The same id every time, so a later foreground start replaces the earlier notification
     * instead of adding another.
     */
    fun id(): Int = 4711

    fun notification(context: Context): Notification {
        // Runs on every call, so the channel exists before the builder uses it; for an existing
        // channel the platform keeps the importance already set.
        context.getSystemService(NotificationManager::class.java)
            .createNotificationChannel(NotificationChannel(CHANNEL, context.getString(R.string.haf_widget_channel), NotificationManager.IMPORTANCE_LOW))
        return NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(R.drawable.haf_ic_rt_info)
            .setContentTitle(context.getString(R.string.haf_widget_updating))
            .build()
    }
}
