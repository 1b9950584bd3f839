/*
 * Gathers the helpers that the connection details screen calls on: navigation and notifications,
 * the share dialog, message scopes by name, the location and journey screens it opens, and the
 * static entry points that build a details screen. Screens get their values split between bundle
 * arguments and activity-scoped stores. ConnectionDetails.create puts the result into
 * ConnectionResultViewModel and ConnectionIndexes and puts the connection into ArgumentStore.
 * JourneyDetailsScreen reads its journey back from ArgumentStore when its view is made.
 */
package talnolor

import android.app.Activity
import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import de.talnolor.android.R
import de.talnolor.model.Connection
import de.talnolor.model.ConnectionResult
import de.talnolor.model.Journey
import de.talnolor.model.Location
import de.talnolor.model.Stop
import de.talnolor.utils.livedata.Event

/**
 * getFragmentController casts the activity to TalnolorBaseActivity, so it throws a
 * ClassCastException for a fragment hosted by any other activity.
 */
object NavigationUtils {
    /** The screen controller of the fragment's activity. */
    @JvmStatic
    fun getFragmentController(fragment: Fragment): FragmentController =
        (fragment.requireActivity() as TalnolorBaseActivity).fragmentController
}

/** Changes of connections that screens follow: a connection's push or reminder changed elsewhere. */
object ConnectionEvents {
    /**
     * A single process-wide live data: every screen observing it sees changes posted from any
     * other.
     */
    @JvmField
    val connectionChanged = MutableLiveData<Event<Connection>>()
}

/** The app's notifications, by id (3: the navigation's). */
class AppNotifications private constructor(private val context: Context) {
    fun cancel(id: Int) {
        // When the system gives no NotificationManager, the cancel is skipped silently.
        context.getSystemService(NotificationManager::class.java)?.cancel(id)
    }

    companion object {
        /**
         * Each call makes a new instance on the application context, so no instance keeps an
         * activity alive.
         */
        @JvmStatic
        fun getInstance(context: Context): AppNotifications = AppNotifications(context.applicationContext)
    }
}

/** The share dialog of a connection: as text by e-mail or message, or to the calendar. */
class ShareDialogBuilder(private val activity: Activity, private val connection: Connection) {
    /**
     * Each read of dialog builds a new dialog. Item 0 shares the connection as text; any other
     * item exports it to the calendar.
     */
    val dialog: Dialog?
        get() = AlertDialog.Builder(activity)
            .setTitle(R.string.haf_details_export)
            .setItems(arrayOf<CharSequence>(activity.getString(R.string.haf_share_text), activity.getString(R.string.haf_share_calendar))) { _, which ->
                if (which == 0) {
                    val text = ConnectionText(connection)
                    // The subject takes the title and the body takes the details; the chooser gets
                    // no title of its own.
                    activity.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_SUBJECT, text.titleText).putExtra(Intent.EXTRA_TEXT, text.details), null))
                } else {
                    CalendarExport(connection).export(activity)
                }
            }
            .create()
}

/** A connection as text: its title and description, as exports give them. */
class ConnectionText(connection: Connection) : Exporter(connection) {
    /**
     * The casts throw when the exporter's description or title is null or not a String.
     */
    val details: String get() = description as String
    val titleText: String get() = title as String
    override fun getType(): ExportType = ExportType.EMAIL
    override fun export(context: Context) {}
}

/** Where the messages of a list come from: a container by name (e.g. "ConnectionDetailsHeader"). */
class MessageScope(val name: String)

/** The message scopes by name; one for the process. */
class MessageScopeRegistry(private val context: Context) {
    private val scopes = HashMap<String, MessageScope>()

    /**
     * getOrPut creates a scope once per name and returns that same object afterwards, so scopes
     * from one registry can be compared by identity.
     */
    fun getScope(name: String): MessageScope = scopes.getOrPut(name) { MessageScope(name) }

    companion object {
        @JvmStatic
        var instance: MessageScopeRegistry? = null
    }
}

/** The message texts of the views by name; one for the process. */
class TextResources(private val context: Context) {
    /**
     * This registry is its own, separate from MessageScopeRegistry.instance, so its scopes are
     * different objects from that instance's, even for the same name.
     */
    private val registry = MessageScopeRegistry(context)

    /**
     * getTexts, getEntry and getTemplate all return the same scope object for a given name.
     */
    fun getTexts(name: String): MessageScope = registry.getScope(name)

    fun getEntry(name: String): MessageScope = registry.getScope(name)

    /** The template of the messages at the place that the name gives. */
    fun getTemplate(name: String): MessageScope? = registry.getScope(name)

    companion object {
        @JvmStatic
        var instance: TextResources? = null
    }
}

/** How a location screen opens: with its information, or its departures. */
enum class LocationScreenMode { INFO, DEPARTURES }

class LocationScreenConfig(val title: String?, val mode: LocationScreenMode)

/** The screen of a location: the station board overview with its info tab (or departures) at the time. */
object LocationScreenFactory {
    @JvmStatic
    fun createScreen(config: LocationScreenConfig, location: Location, dateTime: DateTime?): Fragment {
        val tabs = listOf(StationTableTab.DEPARTURE, StationTableTab.ARRIVAL, StationTableTab.INFO)
        // Any mode but INFO opens on the departures tab; all three tabs are present either way.
        val initial = if (config.mode == LocationScreenMode.INFO) StationTableTab.INFO else StationTableTab.DEPARTURE
        // A null dateTime leaves the board's request time null.
        return StationTableOverviewFactory.create(StationTableTabs(tabs, initial), StationBoardParams(location, dateTime?.let { RequestTime(it) }), true, false)
    }
}

/** The stops of a journey with their times. */
class JourneyDetailsScreen : BaseScreen() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val activity = requireActivity()
        // as? gives null when nothing, or something other than a Journey, is stored. The screen
        // then shows an empty title and no stops.
        val journey = ArgumentStore.get(requireArguments(), activity, ARG_JOURNEY).value as? Journey
        setTitle(journey?.product?.name.orEmpty())
        val formatter = StopTimeFormatter(requireContext())
        return android.widget.ScrollView(requireContext()).apply {
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                journey?.stops.orEmpty().forEach { stop ->
                    addView(TextView(context).apply {
                        // A stop's row gives its arrival text, then its departure text, each only
                        // when that time exists. They are joined by a dash and followed by two
                        // spaces and the stop name. A first stop without an arrival time shows
                        // only its departure.
                        text = listOf(stop.arrivalTime?.let { formatter.formatTime(stop, false, stop.isArrivalCancelled) },
                            stop.departureTime?.let { formatter.formatTime(stop, true, stop.isDepartureCancelled) })
                            .filterNotNull().joinToString(" – ") + "  " + stop.location.name
                    })
                }
            })
        }
    }

    companion object {
        private const val ARG_JOURNEY = "de.talnolor.arguments.journey"

        /** The screen of the journey, from the stop that it was chosen at. */
        @JvmStatic
        fun newInstance(activity: FragmentActivity, journey: Journey, stop: Stop?): JourneyDetailsScreen =
            JourneyDetailsScreen().apply {
                // Only an id goes into the bundle; the journey itself sits in the activity's
                // ArgumentStore under that id.
                arguments = Bundle().also { ArgumentStore.set(it, activity, ARG_JOURNEY, journey) }
            }
    }
}

/** The places of connections in the result lists that the details come from. */
object ConnectionIndexes {
    /** The connection's place in the connection search's result; -1 when it is in none. */
    @JvmStatic
    var result: ConnectionResult? = null

    @JvmStatic
    fun indexOf(connection: Connection): Int {
        val result = result ?: return -1
        // Matching is by identity, so an equal but separate connection object gives -1. In a
        // result of three connections with this one third, the scan returns 2.
        return (0 until result.size()).firstOrNull { result.getConnection(it) === connection } ?: -1
    }
}

/** The connection details of a connection of a result, or of one alone (result null). */
object ConnectionDetails {
    const val ARG_CONNECTION = "de.talnolor.arguments.details.connection"
    const val ARG_REQUEST_PARAMS = "de.talnolor.arguments.details.requestParams"

    /** The connection that a link rebuilt, which the "connection" route shows next. */
    @JvmStatic
    var linkConnection: Connection? = null

    /** The connection that the server rebuilds from the context (blocking); null when it cannot. */
    @JvmStatic
    fun reconstruct(context: Context, reconstructionContext: String): Connection? =
        runCatching { kotlinx.coroutines.runBlocking { TripSearchService(ParserContext.create(context)).reconstruct(reconstructionContext) } }.getOrNull()

    /** The details of the connection that a link rebuilt; empty details when there is none. */
    @JvmStatic
    fun forLink(activity: FragmentActivity): ConnectionDetailsScreen =
        linkConnection?.let { connection -> linkConnection = null; create(activity, connection, null, null) }
            ?: ConnectionDetailsScreen().apply { arguments = Bundle() }

    /** The details screen, with the connection and its request in its arguments and the result in the activity's model. */
    @JvmStatic
    fun create(activity: FragmentActivity, connection: Connection, params: ConnectionRequestParams?, result: ConnectionResult?): ConnectionDetailsScreen {
        // The result goes into the activity's ConnectionResultViewModel before the screen exists,
        // so a screen that reads that model with the activity as owner finds it on creation.
        ViewModelProvider(activity)[ConnectionResultViewModel::class.java].setConnection(result, connection)
        // ConnectionIndexes.result is global, so each create replaces the result that indexOf
        // searches. A null result makes every index -1.
        ConnectionIndexes.result = result
        return ConnectionDetailsScreen().apply {
            arguments = Bundle().also { args ->
                ArgumentStore.set(args, activity, ARG_CONNECTION, connection)
                params?.let { de.talnolor.utils.putRequestParams(args, ARG_REQUEST_PARAMS, it) }
            }
        }
    }
}
