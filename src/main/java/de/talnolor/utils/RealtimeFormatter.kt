/*
 * Describes stop times for screen readers and classifies delays. The departure flag picks the
 * departure or arrival fields. Cancellation wins over a real time, and a real time equal to the
 * planned one is not mentioned.
 */
package de.talnolor.utils

import android.content.Context
import de.talnolor.android.R
import de.talnolor.model.Stop
import talnolor.DateValue
import talnolor.TimeValue

/**
 * The times of a stop as a screen reader reads them: scheduled, and real when it differs, or
 * cancelled; its delay, and the colour that shows it.
 */
class RealtimeFormatter(private val context: Context) {
    fun getTimeDescription(stop: Stop, date: DateValue, departure: Boolean): String {
        val planned = if (departure) stop.departureTime else stop.arrivalTime
        val real = if (departure) stop.realDepartureTime else stop.realArrivalTime
        val cancelled = if (departure) stop.isDepartureCancelled else stop.isArrivalCancelled
        val text = "$planned ${stop.location.name.orEmpty()}"
        return when {
            cancelled -> text + " " + context.getString(R.string.haf_connection_cancelled)
            // haf_descr_realtime receives the planned text and the real time as its two arguments.
            real != null && real != planned -> context.getString(R.string.haf_descr_realtime, text, real.toString())
            else -> text
        }
    }

    /** The minutes that the real time is later than the planned one (negative: earlier); null without both. */
    fun getDelayMinutes(stop: Stop, date: DateValue?, departure: Boolean): Int? {
        val planned = if (departure) stop.departureTime else stop.arrivalTime
        val real = if (departure) stop.realDepartureTime else stop.realArrivalTime
        // The date is not read; the result is the difference of the two times' minutes values.
        return if (planned != null && real != null) real.minutes - planned.minutes else null
    }

    /** Late in the delay colour, on time or early in the on-time colour, the same on every screen. */
    fun getDelayColor(realTime: TimeValue?, delay: Int, screen: String): DelayColor =
        DelayColor(context.getColor(if (realTime != null && delay > 0) R.color.haf_rt_delay else R.color.haf_rt_ontime))

    class DelayColor(private val color: Int) {
        fun getColor(): Int = color
    }
}
