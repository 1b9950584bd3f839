/*
 * Keeps each widget's request as text under widget.request.<id> in the prefer settings, then
 * rebuilds an updater from it. The text is read back as name=value lines, and the widget's
 * provider decides whether it becomes a departures or a connections updater. The id list joins the
 * widgets of both providers.
 */
package talnolor

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import de.talnolor.widget.ConnectionWidgetProvider
import de.talnolor.widget.StationTableWidgetProvider

/**
 * The journey planner's widgets: their ids, and the request that each shows, kept (in the
 * "prefer" settings) when the widget is set up.
 */
object WidgetIds {
    private fun requests(context: Context) = context.getSharedPreferences("prefer", 0)

    private fun ids(context: Context, provider: Class<*>) =
        AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, provider))

    @JvmStatic
    fun getTalnolorWidgetIds(context: Context): IntArray =
        ids(context, ConnectionWidgetProvider::class.java) + ids(context, StationTableWidgetProvider::class.java)

    /** Sets up a connections widget: it shows the connections from the start to the target. */
    @JvmStatic
    fun setRequest(context: Context, appWidgetId: Int, params: ConnectionRequestParams) {
        // Only the locations that are set are written, one line each. With neither set, the stored
        // text is empty, and updaterFor still treats the widget as set up, since only a missing
        // key gives null.
        val text = listOfNotNull(
            params.startLocation?.let { "startLocation=" + LocationParser.format(it) },
            params.targetLocation?.let { "targetLocation=" + LocationParser.format(it) },
        ).joinToString("\n")
        requests(context).edit().putString("widget.request.$appWidgetId", text).apply()
    }

    /** Sets up a departures widget: it shows the board of the request's station. */
    @JvmStatic
    fun setRequest(context: Context, appWidgetId: Int, params: StationBoardParams) {
        requests(context).edit().putString("widget.request.$appWidgetId", params.toRequestString(1)).apply()
    }

    /** The widget's updater, with its request; null for a widget that is not set up. */
    fun updaterFor(context: Context, appWidgetId: Int): WidgetUpdater<*>? {
        val text = requests(context).getString("widget.request.$appWidgetId", null) ?: return null
        // Lines without '=' are dropped. Names end at the first '=', so "startLocation=A=B" gives
        // "A=B"; a repeated name keeps its last line.
        val request = text.lines().filter { '=' in it }.associate { it.substringBefore('=') to it.substringAfter('=') }
        // Departures are checked first. An id that belongs to neither provider gets null even if a
        // request is stored for it.
        return when (appWidgetId) {
            in ids(context, StationTableWidgetProvider::class.java) ->
                StationTableWidget(context, appWidgetId, StationBoardParams.Builder().parseParams(request).build() as StationBoardParams)
            in ids(context, ConnectionWidgetProvider::class.java) -> ConnectionWidgetUpdater(context, appWidgetId,
                ConnectionRequestParams(LocationParser.parse(request["startLocation"]), LocationParser.parse(request["targetLocation"]), null))
            else -> null
        }
    }
}
