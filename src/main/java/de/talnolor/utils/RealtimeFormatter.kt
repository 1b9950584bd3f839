package de.talnolor.utils

import android.content.Context
import de.talnolor.android.R
import de.talnolor.model.Stop
import talnolor.DateValue

/** The times of a stop as a screen reader reads them: scheduled, and real when it differs, or cancelled. */
class RealtimeFormatter(private val context: Context) {
    fun getTimeDescription(stop: Stop, date: DateValue, departure: Boolean): String {
        val planned = if (departure) stop.departureTime else stop.arrivalTime
        val real = if (departure) stop.realDepartureTime else stop.realArrivalTime
        val cancelled = if (departure) stop.isDepartureCancelled else stop.isArrivalCancelled
        val text = "$planned ${stop.location.name.orEmpty()}"
        return when {
            cancelled -> text + " " + context.getString(R.string.haf_connection_cancelled)
            real != null && real != planned -> context.getString(R.string.haf_descr_realtime, text, real.toString())
            else -> text
        }
    }
}
