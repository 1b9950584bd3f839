/*
 * The form's state is one RequestHolder of StationBoardParams. Every change goes through update,
 * and the observer set in onViewCreated redraws the station, the type and the time from it. The
 * station comes back as a fragment result under LOCATION_REQUEST_KEY. DepartureMenu and
 * BoardCallback take the departure or arrival choice into the request, and a time picker sets the
 * time. A link's request goes through the companion's linkRequest, which onCreate takes and
 * clears, and showBoard navigates to the station table overview with the current params.
 */
package talnolor

import android.app.TimePickerDialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupMenu
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.model.Location
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime

/**
 * The station board's form: the station (chosen in the location search), the time, departures or
 * arrivals; it shows the board's overview. A link's request comes as linkRequest: a link with
 * "start" shows the board at once.
 */
class StationBoardScreen : BindingFragment(), ResultHost {
    /**
     * Public so that the click listeners and BoardCallback can read and update the request.
     */
    @JvmField
    val requestHolder = RequestHolder(StationBoardParams())

    /**
     * Results of screens opened from here are written into the same holder that drives the form.
     */
    override fun resultState(): ValueHolder<Any?> = requestHolder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate with this fragment as lifecycle owner, so a result is delivered
        // once the fragment is started again.
        parentFragmentManager.setFragmentResultListener(LOCATION_REQUEST_KEY, this) { key, result ->
            LocationSearchResultHandler(this, requireContext()).invoke(key, result)
        }
        // The pair is cleared as soon as it is read, so a link's request is applied once and a
        // recreated screen doesn't take it again.
        linkRequest.value?.let { (params, start) ->
            linkRequest.value = null
            requestHolder.update(params)
            // after the transaction that shows this screen
            if (start) Handler(Looper.getMainLooper()).post { if (isAdded) showBoard() }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_stationboard, container, false)
        view.findViewById<View>(R.id.stationboard_input_station).setOnClickListener(StationBoardClickListener(this))
        view.findViewById<View>(R.id.stationboard_button_type).setOnClickListener(DepartureArrivalClickListener(this, MainConfig.instance))
        view.findViewById<View>(R.id.stationboard_button_time).setOnClickListener { pickTime() }
        view.findViewById<View>(R.id.stationboard_button_search).setOnClickListener { showBoard() }
        setTitle(R.string.haf_nav_title_stationboard)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // LiveData hands the observer the current value when the view starts, so the form shows
        // the request it was created or restored with. Observing with the view's lifecycle stops
        // updates once the view is destroyed.
        requestHolder.observe(viewLifecycleOwner) { showParams(requestHolder.params as StationBoardParams) }
    }

    private fun showParams(params: StationBoardParams) {
        // An update may arrive when there is no view, and then nothing is shown.
        val view = view ?: return
        view.findViewById<TextView>(R.id.stationboard_input_station).text = params.location?.name
        view.findViewById<Button>(R.id.stationboard_button_type).setText(if (params.departure) R.string.haf_stationtable_departures else R.string.haf_stationtable_arrivals)
        // The time shows as two-digit hours and minutes, so 9:05 becomes "09:05"; without a
        // request time the form shows now.
        view.findViewById<Button>(R.id.stationboard_button_time).text = params.requestTime?.dateTime?.let {
            getString(R.string.haf_stationboard_time, "%02d:%02d".format(it.hour, it.minute))
        } ?: getString(R.string.haf_stationboard_now)
    }

    /** Shows the board of the form's station; without one, the location search asks for it. */
    fun showBoard() {
        val params = requestHolder.params as StationBoardParams
        // A missing or blank station name turns the button into a click on the station field, so
        // the user is asked for a station instead of getting an empty board.
        if (params.location?.name.isNullOrBlank()) {
            requireView().findViewById<View>(R.id.stationboard_input_station).performClick()
            return
        }
        // The overview always gets all three tabs; only the tab it opens on follows the form's
        // type.
        val tabs = listOf(StationTableTab.DEPARTURE, StationTableTab.ARRIVAL, StationTableTab.INFO)
        val initial = if (params.departure) StationTableTab.DEPARTURE else StationTableTab.ARRIVAL
        ScreenNavigation.of(this).navigate(StationTableOverviewFactory.create(StationTableTabs(tabs, initial), params, false, false), 7)
    }

    private fun pickTime() {
        val params = requestHolder.params as StationBoardParams
        // The picker starts at the request's time or the current time, and the picked hour and
        // minute keep that date, so picking 18:30 on a request for another day keeps that day.
        val now = params.requestTime?.dateTime ?: ConnectionSearchViewModel.now()
        TimePickerDialog(requireContext(), { _, hour, minute ->
            requestHolder.update(StationBoardParams.copy(params, requestTime = RequestTime(LocalDateTime(now.date, LocalTime(hour, minute)))))
        }, now.hour, now.minute, true).show()
    }

    companion object {
        /** The key under which the location search hands its result back to the form. */
        const val LOCATION_REQUEST_KEY = "stationBoardLocation"

        /** The board that a link asks for, and whether it shows at once; the screen takes it over once created. */
        @JvmField
        val linkRequest = MutableStateFlow<Pair<StationBoardParams, Boolean>?>(null)

        /** The board that a link asks for: its station, date and time (today, now when not given); start shows it at once. */
        @JvmStatic
        fun requestFromLink(station: Location?, date: LocalDate?, time: LocalTime?, start: Boolean) {
            // With neither a date nor a time the request time stays null, so the board uses now
            // when it loads. A time of 08:15 alone is taken as today, and a date alone takes the
            // current time.
            val now = ConnectionSearchViewModel.now()
            val requestTime = if (date != null || time != null) RequestTime(LocalDateTime(date ?: now.date, time ?: now.time)) else null
            // The value waits for the next StationBoardScreen to take it in onCreate; a screen
            // that is already created does not see it.
            linkRequest.value = StationBoardParams(station, requestTime) to start
        }
    }
}

/** A value that screens observe; [update] sets it. */
open class ValueHolder<T>(value: T) : MutableLiveData<T>(value) {
    /**
     * update sets the value directly, so it must run on the main thread, as LiveData requires.
     */
    fun update(value: T) {
        setValue(value)
    }
}

/** The request of a screen; [params] is its current value. */
class RequestHolder(params: TalnolorRequestParams) : ValueHolder<Any?>(params) {
    /**
     * Mirrors the current value with its own type, for callers that need TalnolorRequestParams
     * rather than Any.
     */
    @JvmField
    var params: TalnolorRequestParams = params

    override fun setValue(value: Any?) {
        // Every write passes here, including plain value assignments. A value that is not
        // TalnolorRequestParams throws ClassCastException before any observer is told.
        params = value as TalnolorRequestParams
        super.setValue(value)
    }
}

/** A function of two values, such as a fragment result's key and bundle. */
typealias ValueBiConsumer<A, B, R> = (A, B) -> R

/** A screen that takes the results of the screens that it opens into a value. */
interface ResultHost {
    fun resultState(): ValueHolder<Any?>
}

/**
 * Puts a location that the location search found into the request of the holder, in the place that
 * the search's result id stands for.
 */
class LocationResultApplier(private val context: Context, private val holder: ValueHolder<Any?>, private val extras: Bundle?) {
    fun applyResult(resultId: Int, location: Location?) {
        // A holder without request params, or an unknown result id, leaves the request unchanged.
        val params = holder.value as? TalnolorRequestParams ?: return
        val key = RESULT_KEYS[resultId] ?: return
        if (location != null) {
            // Assigning value goes through setValue, so a RequestHolder also updates its params.
            holder.value = params.withLocations(mapOf(key to location))
        }
    }

    companion object {
        /** The parameter that each result id fills: 600 the station of a station board. */
        val RESULT_KEYS = mapOf(600 to "startLocation")
    }
}

/** The choice between a station's departures and arrivals, as the config offers them. */
class DepartureMenu(private val context: Context, private val location: Location?, private val departure: Boolean, private val callback: BoardCallback) {
    /**
     * Both flags are read only by init, so they must be set before it runs.
     */
    @JvmField
    var showDepartures = true
    @JvmField
    var showArrivals = true
    private var popup: PopupMenu? = null

    /**
     * init has to run before show; calling show before init does nothing.
     */
    fun init() {
        val screen = callback.screen
        // The menu is anchored to the type button, so it needs the screen's view, and requireView
        // throws when there is none.
        popup = PopupMenu(context, screen.requireView().findViewById(R.id.stationboard_button_type)).apply {
            // Item id 1 is departures and id 2 is arrivals; the checked item is the current type.
            if (showDepartures) menu.add(0, 1, 0, R.string.haf_stationtable_departures).setCheckable(true).isChecked = departure
            if (showArrivals) menu.add(0, 2, 1, R.string.haf_stationtable_arrivals).setCheckable(true).isChecked = !departure
            // Returning true marks the click as handled.
            setOnMenuItemClickListener { item -> callback.onChosen(item.itemId == 1); true }
        }
    }

    fun show() {
        popup?.show()
    }
}

/** Takes the choice of the departure menu into the form's request. */
class BoardCallback(val screen: StationBoardScreen) {
    fun onChosen(departure: Boolean) {
        val params = screen.requestHolder.params as StationBoardParams
        // Choosing the type that is already set changes nothing, so observers don't redraw.
        if (params.departure != departure) {
            screen.requestHolder.update(StationBoardParams.copy(params, departure = departure))
        }
    }
}
