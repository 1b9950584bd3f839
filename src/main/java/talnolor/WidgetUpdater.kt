/*
 * Runs one update of a widget. draw makes fresh RemoteViews from the layout and lets the subclass
 * fill them. If the subclass marked the data as loaded from the server, it records the time, then
 * pushes the views to the home screen. The companion update rebuilds each widget's updater from
 * its stored request and draws them in turn.
 */
package talnolor

import android.appwidget.AppWidgetManager
import android.content.Context
import android.widget.RemoteViews
import de.talnolor.app.MainConfig

/**
 * A widget of the journey planner (connections, departures): its request, the layout that its
 * update fills and the cache of its data. [draw] fills the layout and shows it on the home screen;
 * an update that loaded from the server notes the time ("lastonline" in the "prefer" settings), from
 * which the widgets trust their caches for five minutes.
 */
abstract class WidgetUpdater<P>(val context: Context, val appWidgetId: Int, var reqPar: P) {
    /** The fewest entries that an update found. */
    var minCount = Int.MAX_VALUE

    /** Whether the update loaded from the server. */
    var refreshed = false

    abstract fun clearCache()

    abstract suspend fun update(remViews: RemoteViews)

    abstract fun getLayout(): Int

    /** The columns of the widget's rows. */
    open fun getColumns(): Int = 1

    suspend fun draw() {
        val views = RemoteViews(context.packageName, getLayout())
        update(views)
        // refreshed is read only after update returns, so a subclass has to set it during update.
        if (refreshed) {
            context.getSharedPreferences("prefer", 0).edit().putLong("lastonline", System.currentTimeMillis()).apply()
        }
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views)
    }

    companion object {
        @JvmStatic
        fun countOf(list: List<*>): Int = list.size

        /**
         * Draws the widgets anew, each with its request; a widget without one stays as it is. The
         * worker may run where the app's start has not: the settings are opened here.
         */
        suspend fun update(context: Context, appWidgetIds: IntArray) {
            MainConfig.init(context)
            KeyValueStores.init(context)
            for (appWidgetId in appWidgetIds) {
                // Ids with no stored request or known provider are skipped. Each draw finishes
                // before the next widget starts.
                WidgetIds.updaterFor(context, appWidgetId)?.draw()
            }
        }
    }
}
