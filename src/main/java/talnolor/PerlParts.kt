/*
 * Supplies the parts behind route-line pearls. A base view model gives its neighbours the lower
 * line's values towards the next pearl and the upper line's values towards the previous one. An
 * observer forwards a LiveData source into a mediator, with a fallback value. A label provider
 * formats a stop's real time or delay. The remaining types are an empty marker, a style contract
 * and row-data interfaces.
 */
package talnolor

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import de.talnolor.ui.view.perl.PerlData
import de.talnolor.ui.view.perl.PerlState

/**
 * A pearl of a route line: its state, and its neighbours, whose line towards it it follows. The
 * line below follows the next pearl, the line above the previous one.
 */
abstract class PerlBaseViewModel : PerlState(), PerlData {
    var prevV: PerlData? = null
    var nextV: PerlData? = null

    /**
     * The next pearl reads this pearl's lower progress and style, and the previous pearl reads the
     * upper ones.
     */
    override val progressForNext get() = lowerProgress
    override val progressForPrevious get() = upperProgress
    override val lineStyleForNext get() = lowerLineStyle
    override val lineStyleForPrevious get() = upperLineStyle

    abstract fun reset()

    /** Follows [prevV] in place of [oldPrevious]. */
    abstract fun bindFirst(oldPrevious: PerlData?)

    /** Follows [nextV] in place of [oldNext]. */
    abstract fun bindLast(oldNext: PerlData?)

    abstract fun currentVariant(): Int
}

/**
 * Hands a followed source's value on to its mediator, or the replacement while the source holds
 * none (kind 1, the one that the pearls use).
 */
class SourceChangeHandler(val kind: Int, private val mediator: MediatorLiveData<*>, private val replacement: Any?) : Observer<Any?> {
    /**
     * The cast is needed because the mediator is held as MediatorLiveData<*>. Since a null source
     * value is replaced, the mediator receives null only when the replacement is null too.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        (mediator as MediatorLiveData<Any?>).value = value ?: replacement
    }
}

/** The sections that are shown as one group (the server's trips hold none). */
class SectionGroup

/** The style of a section's route line: its colour and how it is drawn. */
interface RouteStyleProvider {
    val lineBackgroundColor: Int
    val lineStyle: LineStyle
}

/** The data of a list's rows (a stop row's label binder keeps its list's). */
interface RowDataProvider<T>

interface RowData

/**
 * A stop's realtime label: its real time, or the minutes it is late (relative); on the way the
 * arrival, else the departure (the arrival at the last stop). Empty without a real time.
 */
class RealtimeTextProvider(private val binder: RealtimeLineLabelBinder, private val showRelative: Boolean, private val onEnRoute: Boolean) : () -> CharSequence {
    override fun invoke(): CharSequence {
        val stop = binder.connection
        // The departure is used when the stop has a departure time, unless en-route mode is on and
        // an arrival exists. For example, en route with both times uses the arrival, and a stop
        // without a departure always uses the arrival.
        val departure = stop.departureTime != null && (!onEnRoute || stop.arrivalTime == null)
        val real = (if (departure) stop.realDepartureTime else stop.realArrivalTime) ?: return ""
        // The binder's realtimeFormatter must be set before invoke, or the !! throws.
        val delay = binder.realtimeFormatter!!.getDelayMinutes(stop, null, departure)
        // Relative text needs both showRelative and a known delay; otherwise the real time's
        // toString is shown.
        return if (showRelative && delay != null) binder.context.getString(de.talnolor.android.R.string.haf_rt_relative, delay) else real.toString()
    }
}
