/*
 * Reads the search request from the arguments in onCreateView, fills four labels from it and keeps
 * it in a field for search(). The selected date lives in LiveData, and the binder redraws the date
 * button on every change. search() combines the stored request with the current date and runs the
 * request in the view's lifecycle scope. It then writes either one text row per journey or an
 * error message into the screen.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.model.BoundingBox
import de.talnolor.ui.view.DateTimeButton
import de.talnolor.utils.JsonParcel
import de.talnolor.utils.ViewUtils
import kotlinx.coroutines.launch

/**
 * The train search's date/time screen: it shows the request that [ARG_REQUEST_PARAMS] carries (a
 * JsonParcel of [TrainSearchParams]) with its date on the date button (DateTimeBinder), and
 * searches the trains that its input names on that date (JourneyMatch), listing them.
 */
class DateTimeFragment : BaseScreen() {
    /** The date of the search. */
    val selectedDate = MutableLiveData<DateValue>()
    /**
     * Null until onCreateView runs, or when the arguments carry no request; search() then does
     * nothing.
     */
    private var params: TrainSearchParams? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_datetime, container, false)
        // Uses the older getParcelable overload, hence the suppression.
        @Suppress("DEPRECATION")
        val params = arguments?.getParcelable<JsonParcel>(ARG_REQUEST_PARAMS)?.decode(TrainSearchParams.serializer())
        this.params = params
        if (params != null) {
            show(view, R.id.haf_datetime_input, R.string.haf_datetime_input, params.input)
            show(view, R.id.haf_datetime_station, R.string.haf_datetime_station, params.destination?.name)
            show(view, R.id.haf_datetime_date, R.string.haf_datetime_date, params.date)
            show(view, R.id.haf_datetime_time, R.string.haf_datetime_time, params.time)
        }
        // Seeded only when empty, so a date already picked is kept when the view is created again;
        // the fragment and its LiveData outlive the view. Without a request date the search starts
        // on today.
        if (selectedDate.value == null) {
            selectedDate.value = DateValue(params?.date ?: ConnectionSearchViewModel.now().date)
        }
        val binder = DateTimeBinder(view.findViewById<DateTimeButton>(R.id.haf_datetime_date_button), this)
        // Observing with viewLifecycleOwner ties the observer to this view, so a re-created view
        // doesn't stack a second observer.
        selectedDate.observe(viewLifecycleOwner) { binder(it) }
        view.findViewById<View>(R.id.haf_datetime_search).setOnClickListener { search() }
        return view
    }

    /**
     * The trains that the input names, on the date chosen, from the time given (else now), at the
     * station; without an input, the trains under way around the station.
     */
    fun search() {
        val params = params ?: return
        val view = requireView()
        val status = view.findViewById<TextView>(R.id.haf_datetime_status)
        val list = view.findViewById<LinearLayout>(R.id.haf_datetime_results)
        // Old rows are cleared and the searching text is shown before the request, so a repeated
        // search never mixes results.
        list.removeAllViews()
        ViewUtils.setTextAndVisibility(status, getString(R.string.haf_connection_searching))
        val client = ParserContext.create(requireContext())
        // The view's lifecycle scope cancels the request when the view is destroyed, so results
        // never go into views that are gone.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // first() throws when the station matches nothing. The catch below turns that,
                // like any request failure, into the error text.
                val station = params.destination?.let { HciLocationService(client).match(it).first() }
                val point = station?.lineSegment
                // Only a blank input with a station that has a position uses the area search. A
                // blank input without one still goes to the journey match.
                val journeys = if (params.input.isBlank() && point != null) {
                    // The box reaches AREA degrees each way. For example, a station at 50.00, 8.00
                    // gives 49.98, 7.98 to 50.02, 8.02.
                    JourneyService(client).requestJourneys(JourneyParams(BoundingBox(point.latitude - AREA, point.longitude - AREA, point.latitude + AREA, point.longitude + AREA)))
                } else {
                    JourneyService(client).requestJourneyMatch(
                        JourneyMatchParams(params.input, selectedDate.value?.date, params.time ?: ConnectionSearchViewModel.now().time, station, params.uicFilter),
                    )
                }
                // Clears the status once the request has succeeded, even when no journey came
                // back.
                ViewUtils.setTextAndVisibility(status, null)
                for (journey in journeys) {
                    list.addView(TextView(requireContext()).apply {
                        // Missing parts become empty strings, so every journey still gets a row.
                        text = getString(R.string.haf_trainsearch_journey, journey.journey.name.orEmpty(), journey.direction.orEmpty(),
                            journey.firstStop?.departureTime?.toString().orEmpty(), journey.journey.firstStopName.orEmpty(),
                            journey.lastStop?.arrivalTime?.toString().orEmpty(), journey.journey.lastStopName.orEmpty())
                    })
                }
            } catch (e: Exception) {
                ViewUtils.setTextAndVisibility(status, getString(R.string.haf_connection_error, e.message.orEmpty()))
            }
        }
    }

    /**
     * A null value is shown as empty text rather than the word null.
     */
    private fun show(view: View, id: Int, format: Int, value: Any?) {
        view.findViewById<TextView>(id).text = getString(format, value ?: "")
    }

    companion object {
        const val ARG_REQUEST_PARAMS = "ARG_REQUEST_PARAMS"

        /** Degrees around a station that its trains under way are searched in. */
        private const val AREA = 0.02
    }
}
