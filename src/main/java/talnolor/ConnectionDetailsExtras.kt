/*
 * Small helpers for the connection details: whether device location is on, the zone that times
 * show in, converting instants into that zone, and the subscription notice beside the push button.
 */
package talnolor

import android.content.Context
import android.location.LocationManager
import de.talnolor.android.R
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

object LocationServiceUtils {
    /** Whether the device's location is switched on (any provider). */
    @JvmStatic
    fun isLocationEnabled(context: Context): Boolean =
        context.getSystemService(LocationManager::class.java)?.isLocationEnabled == true
}

/** The time zone that times show in: the device's. */
object TimeZoneProvider {
    @JvmStatic
    fun current(): TimeZone = TimeZone.currentSystemDefault()
}

/** The moment as a local date-time in the zone. */
fun Instant.inZone(zone: TimeZone): LocalDateTime = toLocalDateTime(zone)

/** Tells, beside the push button, that the connection is subscribed or has a reminder. */
suspend fun ConnectionDetailsScreen.simpleSubscriptionMessageView() {
    // Without a push subscription or reminder nothing is shown, so the notice never appears for a
    // connection without either.
    if (hasPushOrReminder(getConnection())) {
        ConnectionDetailsScreen.showSubscriptionStateMessage(content, getString(R.string.haf_connection_subscribed), R.drawable.haf_subscription)
    }
}
