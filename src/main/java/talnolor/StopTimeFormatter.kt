/*
 * Formats a stop's scheduled and real times as spans for display. formatTime gives the scheduled
 * side, struck through when cancelled. formatRealtime gives the text shown next to it, checking
 * cancellation first, then whether realtime data exists, then delay.
 */
package talnolor

import de.talnolor.model.RealtimeStatus

import android.content.Context
import android.text.SpannableString
import de.talnolor.android.R
import de.talnolor.model.Stop
import de.talnolor.utils.TalnolorTextUtils

/** The times of a stop as a list shows them: the scheduled time, and the real time or cancellation. */
class StopTimeFormatter(private val context: Context) : TimeFormatter {
    /** The scheduled time of the stop's departure (or arrival), struck through when cancelled. */
    override fun formatTime(stop: Stop, departure: Boolean, cancelled: Boolean): CharSequence {
        // A stop without a scheduled time on that side gives empty text.
        val time = SpannableString((if (departure) stop.departureTime else stop.arrivalTime)?.toString().orEmpty())
        return if (cancelled) TalnolorTextUtils.strikeThrough(time) else time
    }

    /**
     * The cancellation (when cancelled and it is to be shown), else the real time, in the delay
     * colour when later than scheduled; null without realtime data.
     */
    fun formatRealtime(stop: Stop, realtime: RealtimeStatus, departure: Boolean, cancelled: Boolean, showCancellation: Boolean): CharSequence? {
        if (cancelled && showCancellation) {
            return TalnolorTextUtils.color(SpannableString(context.getString(R.string.haf_connection_cancelled)), context, R.color.haf_connection_cancel)
        }
        // NO_INFO hides the real time even when the stop holds one.
        if (realtime == RealtimeStatus.NO_INFO) return null
        val real = (if (departure) stop.realDepartureTime else stop.realArrivalTime) ?: return null
        val planned = if (departure) stop.departureTime else stop.arrivalTime
        val text = SpannableString(real.toString())
        // A planned 10:05 with a real 10:08 gives the coloured text, while a real 10:03 or 10:05
        // shows plain; without a planned time it is never coloured.
        return if (planned != null && real > planned) TalnolorTextUtils.color(text, context, R.color.haf_connection_cancel) else text
    }
}

/** The times of a stop as a row shows them (a stop's pearl keeps the one of its list). */
interface TimeFormatter {
    fun formatTime(stop: Stop, departure: Boolean, cancelled: Boolean): CharSequence
}
