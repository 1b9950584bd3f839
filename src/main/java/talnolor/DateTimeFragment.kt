package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.utils.JsonParcel

/**
 * The train search's date/time screen, in its plain form until the journey planner's screen comes:
 * it shows the request that [ARG_REQUEST_PARAMS] carries (a JsonParcel of [TrainSearchParams]).
 */
class DateTimeFragment : BaseScreen() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_datetime, container, false)
        @Suppress("DEPRECATION")
        val params = arguments?.getParcelable<JsonParcel>(ARG_REQUEST_PARAMS)?.decode(TrainSearchParams.serializer())
        if (params != null) {
            show(view, R.id.haf_datetime_input, R.string.haf_datetime_input, params.input)
            show(view, R.id.haf_datetime_station, R.string.haf_datetime_station, params.destination?.name)
            show(view, R.id.haf_datetime_date, R.string.haf_datetime_date, params.date)
            show(view, R.id.haf_datetime_time, R.string.haf_datetime_time, params.time)
        }
        return view
    }

    private fun show(view: View, id: Int, format: Int, value: Any?) {
        view.findViewById<TextView>(id).text = getString(format, value ?: "")
    }

    companion object {
        const val ARG_REQUEST_PARAMS = "ARG_REQUEST_PARAMS"
    }
}
