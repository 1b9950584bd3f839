/*
 * The app-side pieces around push subscriptions and connection reminders. PushAboFactory builds
 * subscriptions from a connection's reconstruction key. PushScreen shows a subscription and stores
 * it in PushDatabase when its button is tapped, then reports back through a fragment result.
 * ReminderStore, one instance per process, keeps reminders in memory and sets one broadcast alarm
 * per connection key; ReminderAlarmReceiver turns that alarm into a notification. The rest are
 * small helpers: the registered push user, a cancelable commuter-alert subscription, a loading
 * dialog and the details screen's push-button state.
 */
package talnolor

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Intent
import androidx.core.app.AlarmManagerCompat
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import kotlinx.datetime.toInstant
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.setFragmentResult
import de.talnolor.android.R
import androidx.lifecycle.lifecycleScope
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.ConnectionRequestPushAbo
import de.talnolor.data.PushAbo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.push.PushDatabase
import de.talnolor.model.Connection
import de.talnolor.notification.registration.PushRegistrationHandler

/**
 * Builds the push subscriptions of a connection, of its search's params (or of its reconstruction
 * key alone); null when it lacks the key that the server watches it by.
 */
object PushAboFactory {
    /**
     * Without search params, they are rebuilt from the key. The checksum is the key itself, and
     * the any-day checksum is derived from it by PushDatabase.
     */
    @JvmStatic
    fun createConnectionAbo(context: Context?, connection: Connection, params: ConnectionRequestParams?): ConnectionPushAbo? =
        connection.reconstructionContext?.let { key ->
            ConnectionPushAbo(connection, params ?: ConnectionRequestParams.fromReconstructionKey(key)).apply {
                checksum = key
                checksumAnyDay = PushDatabase.anyDayChecksum(key)
            }
        }

    /**
     * Follows the same null rule as createConnectionAbo; the interval abo takes only the params,
     * with no connection or checksum.
     */
    @JvmStatic
    fun createIntervalAbo(context: Context, connection: Connection, params: ConnectionRequestParams?, searchContext: String?): IntervalPushAbo? =
        connection.reconstructionContext?.let { IntervalPushAbo(params ?: ConnectionRequestParams.fromReconstructionKey(it)) }
}

/** A user of the push server, whose pushes may be switched off. */
class PushUser(val id: String, private val disabled: Boolean) {
    fun isDisabled(): Boolean = disabled
}

/** The push server's users that this app registered: the registered one, with its channel's on/off state. */
object PushUsers {
    @JvmStatic
    fun find(userId: String?): PushUser? = userId?.let {
        // Any non-null id gives a user. The disabled flag is read from the push registration store
        // on every call: only the text "true" means disabled, and any other value or none means
        // enabled.
        PushUser(it, KeyValueStores.open(PushRegistrationHandler.PREFERENCES).get(PushRegistrationHandler.DISABLED) == "true")
    }
}

/**
 * The subscription screen of a push abo: what it watches, and a button that subscribes it; the
 * result (connDetailSubscriptionComplete) tells the details.
 */
open class PushScreen : BaseScreen() {
    /**
     * Set by initialize before the view is made. The view reads it as either a connection abo or a
     * search abo, whichever it is.
     */
    var abo: Any? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            // For a connection abo the names come from its connection; otherwise they come from
            // the search's start and target, and either may be null.
            val params = (abo as? ConnectionRequestPushAbo)?.reqParams
            val connection = (abo as? ConnectionPushAbo)?.connection
            addView(TextView(context).apply {
                text = getString(R.string.haf_push_subscription_for, connection?.departure?.location?.name ?: params?.startLocation?.name,
                    connection?.arrival?.location?.name ?: params?.targetLocation?.name)
            })
            addView(Button(context).apply {
                setText(R.string.haf_pushdialog_set_connection_alert)
                setOnClickListener { subscribe() }
            })
        }

    private fun subscribe() {
        // Does nothing unless the abo is a PushAbo.
        val abo = abo as? PushAbo ?: return
        lifecycleScope.launch {
            // The database write runs off the main thread; the result and the back navigation
            // follow it back on the main thread.
            withContext(Dispatchers.IO) { PushDatabase.subscribe(abo) }
            // The listener for connDetailSubscriptionComplete on the parent fragment manager
            // receives subscribed=true.
            parentFragmentManager.setFragmentResult("connDetailSubscriptionComplete", Bundle().apply { putBoolean("subscribed", true) })
            NavigationUtils.getFragmentController(this@PushScreen).back()
        }
    }

    companion object {
        /** Hands the screen its abo. */
        @JvmStatic
        fun initialize(screen: PushScreen, activity: Activity, abo: Any, isNew: Boolean, aboId: String?, fromStored: Boolean) {
            // Must run before the screen's view is created, because onCreateView reads abo.
            screen.abo = abo
        }
    }
}

/** The subscription screen of an interval push abo. */
class IntervalPushScreen : PushScreen()

/** The kind and connection of a reminder. */
class Reminder(val connection: Connection, val type: Type) : PushReminder() {
    enum class Type { CONNECTION_REMINDER, DEPARTURE_REMINDER }

    companion object {
        @JvmStatic
        fun create(context: Context, connection: Connection, params: ConnectionRequestParams?, type: Type): Reminder = Reminder(connection, type)
    }
}

/**
 * The reminders set for connections, each with its alarm: the reminder's notification
 * (ReminderAlarmReceiver) comes its leave minutes before the departure, at the departure while the
 * leave reminder is off.
 */
class ReminderStore private constructor(private val context: Context) {
    /**
     * Kept in memory only. Reminders are matched by connection identity (===), not equality, so an
     * equal but distinct Connection object counts as another connection.
     */
    private val scheduled = ArrayList<Reminder>()

    /** The connections that have a reminder. */
    val reminders: List<Connection>
        get() = scheduled.map { it.connection }

    /** Keeps the reminder (in place of the connection's other) and sets its alarm, an exact one if asked and allowed. */
    fun schedule(reminder: Reminder, exact: Boolean, viaPush: Boolean) {
        // Removing first keeps at most one reminder per connection object.
        scheduled.removeAll { it.connection === reminder.connection }
        scheduled.add(reminder)
        val connection = reminder.connection
        // The departure instant, taken from the connection's date and departure time in the system
        // zone, in epoch milliseconds.
        val departure = DateTimeConverter.toDateTime(connection.date, connection.departure.departureTime)
            .toInstant(SystemTimeZone.current()).toEpochMilliseconds()
        // With the leave alarm off, the reminder rings at departure. With it on for 10 minutes and
        // a departure at 08:00, the alarm is set for 07:50.
        val leaveMinutes = if (reminder.isLeaveReminderEnabled) reminder.leaveReminderMinutes else 0
        val alarm = alarm(connection, Intent(context, ReminderAlarmReceiver::class.java)
            .putExtra(ReminderAlarmReceiver.EXTRA_TEXT, context.getString(R.string.haf_push_reminder_text,
                connection.departure.location.name, connection.departure.departureTime.toString(), leaveMinutes)))
        val alarms = context.getSystemService(AlarmManager::class.java)
        // An exact alarm is used only when one is asked for and AlarmPermissions allows it;
        // otherwise set gives an inexact alarm that the system may delay.
        if (exact && AlarmPermissions.canSchedule(context)) {
            // The 60_000L literal keeps the minutes-to-milliseconds product in Long.
            AlarmManagerCompat.setExactAndAllowWhileIdle(alarms, AlarmManager.RTC_WAKEUP, departure - leaveMinutes * 60_000L, alarm)
        } else {
            alarms.set(AlarmManager.RTC_WAKEUP, departure - leaveMinutes * 60_000L, alarm)
        }
    }

    /** The reminder of the connection, if one is set. */
    fun getReminder(connection: Connection): Reminder? = scheduled.firstOrNull { it.connection === connection }

    fun remove(connection: Connection) {
        scheduled.removeAll { it.connection === connection }
        // PendingIntents match on request code and intent target, not extras, so the alarm that
        // was set with its text is found here. The request code is the key's hashCode, or 0
        // without a key, so connections that share a key share one alarm, and FLAG_UPDATE_CURRENT
        // gives it the newest text.
        context.getSystemService(AlarmManager::class.java).cancel(alarm(connection, Intent(context, ReminderAlarmReceiver::class.java)))
    }

    /** The alarm of the connection's reminder, one for each reconstruction key. */
    private fun alarm(connection: Connection, intent: Intent): PendingIntent = PendingIntent.getBroadcast(context,
        connection.reconstructionContext.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    companion object {
        // A single store for the process, held with the application context.
        private var instance: ReminderStore? = null

        @JvmStatic
        fun getInstance(context: Context): ReminderStore = synchronized(this) {
            // Synchronized so that concurrent first calls create a single store; a new one
            // replaces the held store only when the application context differs.
            instance?.takeIf { it.context === context.applicationContext }
                ?: ReminderStore(context.applicationContext).also { instance = it }
        }
    }
}

/** Shows a reminder's notification when its alarm goes off. */
class ReminderAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val notifications = NotificationManagerCompat.from(context)
        // Creating a channel that already exists leaves its importance as it was, so this runs on
        // every alarm with no separate setup step.
        notifications.createNotificationChannel(NotificationChannelCompat.Builder(CHANNEL, NotificationManagerCompat.IMPORTANCE_HIGH)
            .setName(context.getString(R.string.haf_push_reminder_time_leave)).build())
        if (notifications.areNotificationsEnabled()) {
            // The notification id is the text's hashCode, so a second alarm with the same text
            // replaces the notification instead of adding another.
            notifications.notify(intent.getStringExtra(EXTRA_TEXT).hashCode(), NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.haf_menu_connection)
                .setContentText(intent.getStringExtra(EXTRA_TEXT)).build())
        }
    }

    companion object {
        const val EXTRA_TEXT = "reminderText"
        private const val CHANNEL = "talnolor-reminders"
    }
}

/** Subscribes a connection to the commuter alerts of its route; it can be cancelled before it ends. */
class CommuterAlertRequest(private val context: Context) {
    /**
     * Volatile so that a cancel from another thread is seen by the next subscribe.
     */
    @Volatile
    private var cancelled = false

    /**
     * A cancelled request never subscribes, and a cancel only takes effect before the call starts.
     * The subscription counts as done when PushDatabase returns a non-empty result.
     */
    fun subscribe(abo: ConnectionPushAbo): Boolean = !cancelled && PushDatabase.subscribe(abo).isNotEmpty()

    fun cancel() {
        cancelled = true
    }
}

/** A dialog that shows that something loads; cancelable. */
class LoadingDialog(context: Context) : Dialog(context) {
    init {
        setContentView(ProgressBar(context))
        setCancelable(true)
    }
}

/** Keeps the details' push button in step with the connection's subscription: active while it is subscribed. */
class PushButtonListener(
    private val fragment: ConnectionDetailsScreen,
    private val connection: Connection,
    private val view: de.talnolor.ui.view.QuickactionView,
) {
    init {
        // The state is read once, at construction; later changes to the subscription do not update
        // the button through this class.
        view.setPushButtonActive(PushDatabase.find(connection) != null)
    }
}

/** Whether the details' actions apply to a connection: one with sections that can be rebuilt. */
object ConnectionActions {
    /**
     * The same test that decides whether PushAboFactory returns null, so any connection that
     * passes can be subscribed.
     */
    @JvmStatic
    fun isAvailable(connection: Connection): Boolean = connection.reconstructionContext != null
}
