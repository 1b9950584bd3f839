/*
 * Finds one subscription through SubscriptionRepository, using the user and channel ids kept by
 * the push registration. It can set the subscription's pause end, then sends the snooze flag back
 * along with the subscription's channels. update reports each expected failure as a Failure with a
 * short reason, or with the IOException's message, and does not throw it.
 */
package haf

import android.content.Context
import de.talnolor.data.IntervalPushAbo
import de.talnolor.notification.registration.PushRegistrationHandler
import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.plus
import kotlinx.datetime.toLocalDateTime
import talnolor.OptionsHandlersProvider
import talnolor.ParserContext
import talnolor.SubscriptionRepository
import java.io.IOException

/** Pauses (snoozes) or resumes a push subscription of this device's push user on the push server. */
class SubscriptionUpdater(private val context: Context) {

    sealed class UpdateResult {
        object Success : UpdateResult()

        class Failure(val reason: String?) : UpdateResult()
    }

    /**
     * Snoozes (or resumes) the interval subscription of the SID; with [untilEndOfDay] the pause
     * ends with the day. Failure: no push registration, an unknown SID, not an interval
     * subscription, or the server refusing it.
     */
    suspend fun update(sid: String, snooze: Boolean, untilEndOfDay: Boolean): UpdateResult {
        val registration = PushRegistrationHandler.getInstance()
        val userId = registration.getUserId(context) ?: return UpdateResult.Failure("Not registered")
        val channelId = registration.getChannelId(context) ?: return UpdateResult.Failure("Not registered")
        // The SID must parse as an Int: "123" passes, while "12a" fails before any request is
        // made.
        if (sid.toIntOrNull() == null) return UpdateResult.Failure("Invalid SID $sid")
        val repository = SubscriptionRepository(ParserContext.create(context), OptionsHandlersProvider.DEFAULT)
        return try {
            // singleOrNull yields null when the server returns no subscription or several, and the
            // safe cast yields null for another subscription type; both end in the same Failure.
            val abo = repository.loadSubscriptions(userId, listOf(sid), channelId).subscriptions.singleOrNull() as? IntervalPushAbo
                ?: return UpdateResult.Failure("Not an interval subscription: $sid")
            if (snooze && untilEndOfDay) {
                val zone = TimeZone.currentSystemDefault()
                // At 15:30 local time the pause ends at 00:00 of the next day in the system zone;
                // without untilEndOfDay, pauseLimit keeps its loaded value.
                abo.pauseLimit = Clock.System.now().toLocalDateTime(zone).date.plus(1, DateTimeUnit.DAY).atStartOfDayIn(zone)
            }
            val channels = repository.loadUserDetails(userId).filter { it.id in abo.subscribedChannelIds }
            if (repository.updateSnooze(userId, snooze, abo, ArrayList(channels))) UpdateResult.Success else UpdateResult.Failure("Not updated")
        } catch (e: IOException) {
            UpdateResult.Failure(e.message)
        }
    }
}
