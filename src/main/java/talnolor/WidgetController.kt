/*
 * Adapts WidgetUpdater to subclasses that use other member names. requestParams and updated read
 * and write the base class's reqPar and refreshed. getLayout and update forward to getLayoutId and
 * updateWidget. updateInterval starts at Long.MAX_VALUE, the same value computeUpdateInterval
 * returns when no departure lies ahead.
 */
package talnolor

import android.widget.RemoteViews
import de.talnolor.model.StationTable
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant

/**
 * A journey planner widget under the names of the departures widget: its request, its layout, its
 * update, and the shortest interval after which its data asks to be loaded again.
 */
abstract class WidgetController<P>(context: android.content.Context, appWidgetId: Int, requestParams: P) :
    WidgetUpdater<P>(context, appWidgetId, requestParams) {

    var requestParams: P
        get() = reqPar
        set(value) {
            reqPar = value
        }

    var updated: Boolean
        get() = refreshed
        set(value) {
            refreshed = value
        }

    /** In milliseconds. */
    var updateInterval = Long.MAX_VALUE

    abstract fun getLayoutId(): Int

    abstract fun getRefreshMode(): Int

    abstract suspend fun updateWidget(views: RemoteViews)

    override fun getLayout(): Int = getLayoutId()

    override suspend fun update(remViews: RemoteViews) = updateWidget(remViews)

    companion object {
        /** The time until the board's next departure leaves (and drops off the board), at least a minute. */
        fun computeUpdateInterval(result: StationTable): Long {
            val now = Clock.System.now()
            val next = result.getEntries().mapNotNull { entry ->
                entry.time?.let { entry.journey.date.toDateTime(it).toInstant(TimeZone.currentSystemDefault()) }
            }.filter { it >= now }.minOrNull() ?: return Long.MAX_VALUE
            // Entries without a time are skipped and past times are dropped. A next departure 30
            // seconds away gives 60000, and one 5 minutes away gives 300000.
            return maxOf(60_000L, (next - now).inWholeMilliseconds)
        }
    }
}
