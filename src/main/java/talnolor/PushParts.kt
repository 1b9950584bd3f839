package talnolor

import android.app.Activity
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

/**
 * Builds the push subscriptions of a connection, of its search's params (or of its reconstruction
 * key alone); null when it lacks the key that the server watches it by.
 */
object PushAboFactory {
    @JvmStatic
    fun createConnectionAbo(context: Context?, connection: Connection, params: ConnectionRequestParams?): ConnectionPushAbo? =
        connection.reconstructionContext?.let { key ->
            ConnectionPushAbo(connection, params ?: ConnectionRequestParams.fromReconstructionKey(key)).apply {
                checksum = key
                checksumAnyDay = PushDatabase.anyDayChecksum(key)
            }
        }

    @JvmStatic
    fun createIntervalAbo(context: Context, connection: Connection, params: ConnectionRequestParams?, searchContext: String?): IntervalPushAbo? =
        connection.reconstructionContext?.let { IntervalPushAbo(params ?: ConnectionRequestParams.fromReconstructionKey(it)) }
}

/** A user of the push server, whose pushes may be switched off. */
class PushUser(val id: String, private val disabled: Boolean) {
    fun isDisabled(): Boolean = disabled
}

/** The push server's users that this app registered: the registered one, with its on/off state. */
object PushUsers {
    @JvmStatic
    fun find(userId: String?): PushUser? =
        userId?.let { PushUser(it, KeyValueStores.open("push").get("disabled") == "true") }
}

/**
 * The subscription screen of a push abo: what it watches, and a button that subscribes it; the
 * result (connDetailSubscriptionComplete) tells the details.
 */
open class PushScreen : BaseScreen() {
    var abo: Any? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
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
        val abo = abo as? PushAbo ?: return
        lifecycleScope.launch {
            withContext(Dispatchers.IO) { PushDatabase.subscribe(abo) }
            parentFragmentManager.setFragmentResult("connDetailSubscriptionComplete", Bundle().apply { putBoolean("subscribed", true) })
            NavigationUtils.getFragmentController(this@PushScreen).back()
        }
    }

    companion object {
        /** Hands the screen its abo. */
        @JvmStatic
        fun initialize(screen: PushScreen, activity: Activity, abo: Any, isNew: Boolean, aboId: String?, fromStored: Boolean) {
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

/** The reminders set for connections. (The push area's reminder listeners deliver them.) */
class ReminderStore private constructor() {
    private val scheduled = ArrayList<Reminder>()

    /** The connections that have a reminder. */
    val reminders: List<Connection>
        get() = scheduled.map { it.connection }

    fun schedule(reminder: Reminder, exact: Boolean, viaPush: Boolean) {
        scheduled.removeAll { it.connection === reminder.connection }
        scheduled.add(reminder)
    }

    /** The reminder of the connection, if one is set. */
    fun getReminder(connection: Connection): Reminder? = scheduled.firstOrNull { it.connection === connection }

    fun remove(connection: Connection) {
        scheduled.removeAll { it.connection === connection }
    }

    companion object {
        private val instance = ReminderStore()

        @JvmStatic
        fun getInstance(context: Context): ReminderStore = instance
    }
}

/** Subscribes a connection to the commuter alerts of its route; it can be cancelled before it ends. */
class CommuterAlertRequest(private val context: Context) {
    @Volatile
    private var cancelled = false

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
        view.setPushButtonActive(PushDatabase.find(connection) != null)
    }
}

/** Whether the details' actions apply to a connection: one with sections that can be rebuilt. */
object ConnectionActions {
    @JvmStatic
    fun isAvailable(connection: Connection): Boolean = connection.reconstructionContext != null
}
