package talnolor

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.Pair
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.model.Connection
import de.talnolor.model.Journey
import de.talnolor.model.JourneySection
import de.talnolor.model.Location
import de.talnolor.model.Platform
import de.talnolor.model.Product
import de.talnolor.model.Stop
import de.talnolor.utils.ProductResourceProvider
import de.talnolor.utils.StringUtils
import de.talnolor.utils.TalnolorTextUtils

/** A step of the kids navigation where a ride begins: what to board, towards where, and from where. */
abstract class NavigationStep {
    @JvmField var icon: Drawable? = null
    @JvmField var product: Product? = null
    @JvmField var instruction: String? = null
    @JvmField var direction: String? = null
    @JvmField var description: CharSequence? = null
    @JvmField var productSignets: CharSequence? = null
    @JvmField var platformText: CharSequence? = null

    /** The other journeys that leave where the step boards, one per line and direction; null when unknown. */
    abstract fun getUniqueDepartures(): List<Journey>?

    /** Builds the step's description again. */
    abstract fun refresh()
}

/** A step of the kids navigation on a ride: where to get off, how long it takes, and the ride's stops. */
abstract class KidsAdapterBase {
    @JvmField var rideUntilText: String? = null
    @JvmField var departureName: String? = null
    @JvmField var rideAfterText: String? = null
    @JvmField var icon: Drawable? = null
    @JvmField var platform: Platform? = null
    @JvmField val stopDetails = MutableLiveData<String>()
    @JvmField var duration: String? = null
    @JvmField var delay: CharSequence? = null
    @JvmField var adapter: RecyclerView.Adapter<*>? = null

    /** The list of the ride's stops. */
    abstract fun createAdapter(context: Context, lifecycleOwner: LifecycleOwner): RecyclerView.Adapter<*>
}

/** What the ride steps of the kids navigation are built with. */
class KidsAdapterContext(@JvmField val context: Context, @JvmField val formatter: KidsNavigationFormatter)

/** The texts of the kids navigation: a ride's departure and platform, and its delay. */
class KidsNavigationFormatter(@JvmField val context: Context) {
    /** The ride's departure time, with its platform when withPlatform. */
    fun getDescription(section: JourneySection, withPlatform: Boolean): CharSequence {
        val builder = SpannableStringBuilder(context.getString(R.string.haf_descr_conn_trip_start, StringUtils.getStopTime(context, section.departure.departureTime, false)))
        val platform = if (withPlatform) formatPlatform(StopUtils.getPlatform(section.departure)) else null
        if (platform != null) builder.append(", ").append(platform)
        return builder
    }

    /** The platform in bold; null without one. */
    fun formatPlatform(platform: Platform?): Spanned? =
        platform?.let { TalnolorTextUtils.emphasize(StringUtils.formatPlatform(context, it, R.string.haf_descr_platform)) }

    /**
     * The delay at the stop's arrival (departure when not arrival), or at the other stop when the
     * stop has no real time: "n min late", "on time" only when withOnTime; null without real times.
     */
    fun getFormattedKidsDelay(stop: Stop, other: Stop, arrival: Boolean, withOnTime: Boolean): CharSequence? {
        fun delay(s: Stop): Int? {
            val planned = if (arrival) s.arrivalTime else s.departureTime
            val real = if (arrival) s.realArrivalTime else s.realDepartureTime
            return if (planned != null && real != null) real.minutes - planned.minutes else null
        }
        val minutes = delay(stop) ?: delay(other) ?: return null
        return when {
            minutes > 0 -> context.getString(R.string.haf_kids_navigate_delay, minutes)
            withOnTime -> context.getString(R.string.haf_kids_navigate_on_time)
            else -> null
        }
    }

    companion object {
        /** The stops of the section's journey, each with its location. */
        @JvmStatic
        fun getStops(section: JourneySection): ArrayList<Pair<Location, Stop>> =
            section.journey.stops.mapTo(ArrayList()) { Pair(it.location, it) }

        /** The index of the location's stop (the same id, else name); the list's size when it has none. */
        @JvmStatic
        fun indexOf(stops: List<Pair<Location, Stop>>, location: Location): Int =
            stops.indexOfFirst { (it.first.id ?: it.first.name) == (location.id ?: location.name) }.let { if (it < 0) stops.size else it }
    }
}

/** The stops of a ride, each with its time and the line's icon. */
class KidsStopListAdapter(
    private val context: Context,
    private val section: JourneySection,
    private val lineResources: ProductResourceProvider,
    lifecycleOwner: LifecycleOwner,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int = section.stops.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val stop = section.stops[position]
        (holder.itemView as TextView).apply {
            text = StringUtils.getStopTime(context, stop.time, false) + "  " + stop.location.name.orEmpty()
            setCompoundDrawablesRelativeWithIntrinsicBounds(lineResources.getDrawable(), null, null, null)
        }
    }
}

/**
 * The kids list of the connection details: for each ride, the step that boards it
 * (KidsNavigationEntry) and the step on it (KidsStopAdapter) with its stop count and its stops.
 */
class KidsNavigationList(private val container: LinearLayout, private val owner: LifecycleOwner) {
    /** Shows the steps of the connection's rides in place of those before. */
    fun setConnection(connection: Connection) {
        val context = container.context
        val formatter = KidsNavigationFormatter(context)
        container.removeAllViews()
        for (section in connection.sections.filterIsInstance<JourneySection>()) {
            val entry = KidsNavigationEntry(section, ProductResourceProvider(context, section), formatter)
            container.addView(stepView(entry.icon, entry.platformText, entry.instruction, entry.direction, entry.description, entry.productSignets))
            val ride = KidsStopAdapter(section, ProductResourceProvider(context, section), KidsAdapterContext(context, formatter))
            val from = ride.rideUntilText + " " + context.getString(R.string.haf_kids_departure_from, ride.departureName)
            container.addView(stepView(ride.icon, from, ride.rideAfterText, ride.duration, ride.delay))
            val stopDetails = TextView(context)
            ride.stopDetails.observe(owner) { stopDetails.text = it }
            container.addView(stopDetails)
            container.addView(RecyclerView(context).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = ride.createAdapter(context, owner)
            })
        }
    }

    /** A step: its icon before its texts, one a line, those that it has. */
    private fun stepView(icon: Drawable?, vararg lines: CharSequence?): TextView = TextView(container.context).apply {
        text = SpannableStringBuilder().apply {
            lines.filter { !it.isNullOrEmpty() }.forEach { if (isNotEmpty()) append("\n"); append(it) }
        }
        setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
    }
}
