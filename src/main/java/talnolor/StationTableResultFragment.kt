/*
 * Builds the argument bundles of the station table overview and its result tabs, and shows one
 * result tab's board as a list. The request travels between screens as text under ARG_PARAMS:
 * writeParams stores it and readParams rebuilds it. A result fragment takes the station, product
 * filter and countdown option from its parent overview's view model. It reloads the board when the
 * station or filter changes and rebinds the rows when the countdown option changes. Each row is a
 * StationTableEntry that asks the fragment, as its StationTableHost, how many minutes remain until
 * the journey.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.model.StationTableJourney
import de.talnolor.utils.TalnolorTextUtils
import de.talnolor.utils.ViewUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant

/** Builds the station table overview and reads its arguments. */
object StationTableOverviewFactory {
    const val ARG_TABS = "ARG_TABS"
    const val ARG_PARAMS = "ARG_PARAMS"
    const val ARG_EMBEDDED = "ARG_EMBEDDED"
    const val ARG_FROM_JOURNEY = "ARG_FROM_JOURNEY"

    /** The overview of the request with the tabs; fromJourney when it is opened from a journey's stop. */
    @JvmStatic
    fun create(tabs: StationTableTabs, params: StationBoardParams, fromJourney: Boolean, embedded: Boolean): StationTableOverviewFragment =
        StationTableOverviewFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_TABS, tabs)
                putString("ARGS_TRM_NAME", TrmName.STATION_TABLE.name)
                putBoolean(ARG_EMBEDDED, embedded)
                putBoolean(ARG_FROM_JOURNEY, fromJourney)
                writeParams(this, params)
            }
        }

    /** The request in its text form (key=value lines). */
    fun writeParams(bundle: Bundle, params: StationBoardParams) {
        bundle.putString(ARG_PARAMS, params.toRequestString(1))
    }

    fun readParams(bundle: Bundle): StationBoardParams {
        // Only lines with an '=' count, split at the first one, so "a=b=c" gives key a and value
        // b=c. A repeated key keeps its last value, and a missing ARG_PARAMS gives an empty map.
        val map = bundle.getString(ARG_PARAMS).orEmpty().lines().filter { '=' in it }.associate { it.substringBefore('=') to it.substringAfter('=') }
        return StationBoardParams.Builder().parseParams(map).build() as StationBoardParams
    }
}

/** The arguments of a result tab: departures or arrivals, the display options, the request. */
object StationTableResultArgs {
    const val ARG_DEPARTURE = "ARG_DEPARTURE"
    const val ARG_GROUPED = "ARG_GROUPED"
    const val ARG_COUNTDOWN = "ARG_COUNTDOWN"

    @JvmStatic
    fun create(departure: Boolean, grouped: Boolean, countdown: Boolean, requestParams: StationBoardParams, embedded: Boolean): Bundle = Bundle().apply {
        putBoolean(ARG_DEPARTURE, departure)
        putBoolean(ARG_GROUPED, grouped)
        putBoolean(ARG_COUNTDOWN, countdown)
        // The embedded flag and the request go under the overview's keys, so readParams reads a
        // tab's bundle exactly like the overview's.
        putBoolean(StationTableOverviewFactory.ARG_EMBEDDED, embedded)
        StationTableOverviewFactory.writeParams(this, requestParams)
    }
}

/** What a station table row asks of the list that shows it. */
interface StationTableHost {
    /** Minutes from now until the journey's time at the station; negative when it has passed. */
    fun minutesUntil(journey: StationTableJourney): Long
}

/**
 * A row of a station table: a journey's time at the station (or the minutes until it), the real
 * time when it differs, the line, where it goes (or comes from) and the platform.
 */
abstract class StationTableEntry(
    @JvmField val host: StationTableHost,
    @JvmField val journey: StationTableJourney,
    @JvmField val departure: Boolean,
    @JvmField var compact: Boolean,
    @JvmField val countdown: Boolean,
) {
    abstract fun onUpdate()

    abstract fun getLayoutResId(): Int

    abstract fun setCompact(z: Boolean)

    fun bind(view: View) {
        val context = view.context
        // A journey without a time shows an empty string, and minutesUntil then gives
        // Long.MAX_VALUE, which keeps countdown mode on the clock time.
        val time = journey.time?.toString().orEmpty()
        val minutes = host.minutesUntil(journey)
        val shown = when {
            // With countdown on, 75 minutes is past COUNTDOWN_MINUTES and shows the clock time, 0
            // or less shows the now text, and 12 shows the countdown text with 12. With countdown
            // off the clock time always shows.
            !countdown || minutes > COUNTDOWN_MINUTES -> time
            minutes <= 0 -> context.getString(R.string.haf_stationtable_countdown_now)
            else -> context.getString(R.string.haf_stationtable_countdown, minutes)
        }
        // A cancelled journey keeps its shown text, struck through.
        view.findViewById<TextView>(R.id.stationtable_time).text = if (journey.isCancelled) TalnolorTextUtils.strikeThrough(android.text.SpannableString(shown)) else shown
        // The real time shows only when present and different from the scheduled one; null hides
        // the view.
        ViewUtils.setTextAndVisibility(view.findViewById(R.id.stationtable_rt), journey.realTime?.takeIf { it != journey.time }?.toString())
        view.findViewById<TextView>(R.id.stationtable_product).text = journey.journey.product?.name
        view.findViewById<TextView>(R.id.stationtable_direction).text =
            context.getString(if (departure) R.string.haf_stationtable_direction else R.string.haf_stationtable_origin, journey.journey.direction.orEmpty())
        ViewUtils.setTextAndVisibility(view.findViewById(R.id.stationtable_platform), journey.platform?.let { context.getString(R.string.haf_stationtable_platform, it.text) })
        onUpdate()
    }

    companion object {
        /** Journeys further away than this show their time in countdown mode too. */
        const val COUNTDOWN_MINUTES = 60
    }
}

/**
 * A result tab of the station table overview: the departures (or arrivals) of the overview's
 * station for its request, filtered by the products chosen, as rows.
 */
class StationTableResultFragment : Fragment(), StationTableHost {
    private lateinit var viewModel: StationTableViewModel
    private val adapter = EntryAdapter()
    private var loading: Job? = null
    var departure = true
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_stationtable_result, container, false)
        view.findViewById<RecyclerView>(R.id.stationtable_list).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@StationTableResultFragment.adapter
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Read before the observers below fire, since reload and every row depend on it.
        departure = requireArguments().getBoolean(StationTableResultArgs.ARG_DEPARTURE, true)
        viewModel = ViewModelProvider(requireParentFragment())[StationTableViewModel::class.java]
        // Both observers can fire right after start, once each; the second reload cancels the
        // first one's job, so only one load finishes.
        viewModel.rootLocation.observe(viewLifecycleOwner) { reload() }
        viewModel.selectedProducts.observe(viewLifecycleOwner) { reload() }
        // Rows read the countdown option when bound, so rebinding all of them is enough.
        viewModel.countdownMode.observe(viewLifecycleOwner) { adapter.notifyDataSetChanged() }
        // When the view model's station lookup fails, its message goes to the status line; no load
        // starts, since the station stays null.
        viewModel.error.observe(viewLifecycleOwner) { error ->
            error?.let { showStatus(getString(R.string.haf_stationtable_error, it.message.orEmpty())) }
        }
    }

    /** Asks the server for the board of the station again. */
    fun reload() {
        // Nothing loads until the view model has resolved the station.
        val station = viewModel.rootLocation.value ?: return
        val params = StationBoardParams.copy(viewModel.requestParams, departure = departure, requestFilter = viewModel.selectedProducts.value)
        // Cancelling the running load keeps an older, slower response from replacing a newer one.
        loading?.cancel()
        showStatus(getString(R.string.haf_stationtable_loading))
        loading = viewLifecycleOwner.lifecycleScope.launch {
            try {
                adapter.journeys = StationBoardService(viewModel.client).load(params, station)
                showStatus(if (adapter.journeys.isEmpty()) getString(R.string.haf_stationtable_none) else null)
            } catch (e: java.io.IOException) {
                adapter.journeys = emptyList()
                showStatus(getString(R.string.haf_stationtable_error, e.message.orEmpty()))
            }
            // Runs after both the success path and the IOException path, so the list matches
            // adapter.journeys.
            adapter.notifyDataSetChanged()
        }
    }

    private fun showStatus(text: String?) {
        view?.let { ViewUtils.setTextAndVisibility(it.findViewById<TextView>(R.id.stationtable_status), text) }
    }

    override fun minutesUntil(journey: StationTableJourney): Long {
        val time = journey.time ?: return Long.MAX_VALUE
        // Midnight of the journey's date in the device's time zone, plus the time's minutes. The
        // division truncates towards zero, so 30 seconds past the time gives 0 and 90 seconds
        // before it gives 1.
        val at = LocalDateTime(journey.journey.date.date, kotlinx.datetime.LocalTime(0, 0)).toInstant(TimeZone.currentSystemDefault())
        return (at.toEpochMilliseconds() + time.minutes * 60_000L - Clock.System.now().toEpochMilliseconds()) / 60_000L
    }

    /**
     * A fresh entry is built on every call instead of keeping rows, so each bind sees the current
     * journeys, departure flag, embedded state and countdown option.
     */
    private inner class EntryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var journeys: List<StationTableJourney> = emptyList()

        private fun entry(position: Int): StationTableEntry = UngroupedStationTableEntry(
            this@StationTableResultFragment, journeys[position], departure, viewModel.embedded, viewModel.countdownMode.value == true,
            R.style.HafStationTableText, R.style.HafStationTableText_Collapsed, R.style.HafStationTableText_Expanded,
        )

        override fun getItemCount(): Int = journeys.size

        /**
         * The entry's layout resource doubles as the view type, which onCreateViewHolder inflates
         * directly.
         */
        override fun getItemViewType(position: Int): Int = entry(position).getLayoutResId()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val entry = entry(position)
            entry.bind(holder.itemView)
            if (entry is UngroupedStationTableEntry) {
                // The style that the entry reports as active goes on the direction text after
                // binding, replacing its appearance.
                TextViewCompat.setTextAppearance(holder.itemView.findViewById(R.id.stationtable_direction), entry.activeStyle)
            }
        }
    }
}
