/*
 * Fills a home-screen widget's RemoteViews with upcoming connections between the request's start
 * and target locations. update re-stamps the request and calls loadConnections. loadConnections
 * reuses the connections cached in per-widget page files while the stored online time plus five
 * minutes has not passed and the cache still covers enough rows from now. Otherwise it clears the
 * cache and calls fetchConnections, which searches and then scrolls for more. fillConnectionList
 * turns the result into one row per connection. lastError is shared state: fetchConnections sets
 * it and update reads it to choose the empty-list message.
 */
package talnolor

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.RemoteViews

import de.talnolor.android.R
import de.talnolor.model.AlternativeState
import de.talnolor.model.ConnectionList
import de.talnolor.model.RealtimeState
import de.talnolor.tracking.Webbug
import de.talnolor.utils.DateTimeFormatter
import de.talnolor.utils.DateTimeUtils
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.ProductResourceProvider
import de.talnolor.utils.RealtimeFormatter
import de.talnolor.utils.StringUtils
import de.talnolor.utils.WidgetUtils

import java.util.Locale
import kotlinx.datetime.LocalDateTime

class ConnectionWidgetUpdater(context: Context, widgetId: Int, requestParams: ConnectionRequestParams) :
    WidgetUpdater<ConnectionRequestParams>(context, widgetId, requestParams) {
    /**
     * Reset at the start of each update and set only when the initial search fails, so a null here
     * with an empty list means "no connection" rather than an error.
     */
    var lastError: Throwable? = null
    val layoutId = R.layout.haf_widget_connection

    /**
     * Returned by getColumns.
     */
    val columnCount = 2

    /**
     * Rows that fit the widget: integer height divided by the minimum row height, minus one, never
     * below 2. For example, 600 px / 100 px gives 6 - 1 = 5 rows, while 200 px gives 1, which is
     * raised to 2.
     */
    val lineCount =
        Math.max(2, WidgetUtils.getAppWidgetHeightInPixel(context, widgetId) / context.resources.getDimensionPixelSize(R.dimen.haf_widget_connection_line_min_height) - 1)

    override fun clearCache() {
        // Deletes page files 0, 1, 2 and so on, and stops at the first index whose deletion fails,
        // so pages after a gap in the numbering are not removed.
        var i = 0
        while (context.deleteFile(cacheFileName(i))) {
            i++
        }
    }

    fun cacheFileName(dataId: Int): String {
        // Page 0 holds the first search and pages 1 and up hold the scrolls. For example, widget
        // 7, page 2 gives "widget.connection.7_2.json".
        return "widget.connection." + appWidgetId + "_" + dataId + ".json"
    }

    override suspend fun update(remViews: RemoteViews) {
        val now = DateTimeUtils.nowAsSystemDateTime()
        // The request is re-stamped with the current time; two connections more than the visible
        // rows are scrolled in (fetchConnections), so the list still fills after the first ones depart.
        reqPar = reqPar.copy(requestTime = now)
        try {
            lastError = null
            val connections = loadConnections(now, remViews)
            val fromName = reqPar.startLocation?.name
            val toName = reqPar.targetLocation?.name
            // trimIndent drops the blank first and last lines and the shared 16-space indent,
            // leaving "from" and "to" on two lines.
            val str =
                ("\n                " + fromName + "\n                " + toName + "\n                ").trimIndent()
            remViews.setTextViewText(R.id.widget_top_location, str)
            if (connections == null || connections.isEmpty()) {
                val no_conn_res = if (lastError == null) {
                    context.getString(R.string.haf_no_connection)
                } else {
                    // The formatter may return null, in which case the plain no-connection text is
                    // shown instead.
                    ErrorMessageFormatter.formatErrorForOutput(context, lastError)
                        ?: context.getString(R.string.haf_no_connection)
                }
                remViews.setTextViewText(R.id.widget_default_text, no_conn_res)
            } else {
                // Old rows are removed first so that repeated updates do not stack new rows under
                // the previous ones.
                remViews.removeAllViews(R.id.widget_member_layout)
                fillConnectionList(remViews, connections)
            }
            if (connections != null) {
                // coerceAtMost only ever lowers minCount, so it keeps the smallest count seen
                // across updates.
                minCount = minCount.coerceAtMost(WidgetUpdater.countOf(connections))
            }
        } catch (ex: Exception) {
            Log.w("WIDGET LOG", ex.message ?: ex.toString())
            ex.printStackTrace()
        }
    }

    suspend fun loadConnections(at: LocalDateTime, remViews: RemoteViews): ConnectionList? {
        val sp = context.getSharedPreferences("prefer", 0)
        // Five minutes are added and the result is rounded down to a whole minute. For example, a
        // stored 90,000 ms becomes 390,000, which is floored to 360,000. A missing key gives
        // 300,000, which is long past, so a refresh is forced.
        var lastonline = sp.getLong("lastonline", 0) + 5 * 60 * 1000
        lastonline = lastonline / 1000 / 60 * 1000 * 60
        val now = System.currentTimeMillis()
        var updateTime = false
        var doRefresh = false
        var resList: ConnectionList? = null
        if (now >= lastonline) {
            doRefresh = true
        } else {
            val connection_from_cache: ConnectionList? = fetchConnections(CacheMode.LOAD)
            var diff = -1
            if (connection_from_cache != null) {
                diff = findConnectionIndex(connection_from_cache, at)
                // When the match is the first cached entry, the cache is also rejected if even its
                // last connection departs before `at`.
                if (diff == 0) {
                    val d2 = departureDateTime(connection_from_cache.last(), 0, true)
                    if (d2 != null && d2.compareTo(at) < 0) {
                        diff = -1
                    }
                }
            }
            // For example, with 8 cached entries and 5 rows, an index of 4 needs 9 entries and
            // forces a refresh. An index of 3 needs exactly 8, so the first 3 entries are dropped.
            if (diff == -1 || connection_from_cache == null || (diff + lineCount > connection_from_cache.size)) {
                doRefresh = true
            } else {
                resList = connection_from_cache.drop(diff)
            }
        }
        if (doRefresh) {
            // Old page files are deleted before the new search writes its pages under the same
            // names.
            clearCache()
            resList = fetchConnections(CacheMode.STORE)
            if (resList != null) {
                // The refreshed flag, the tracking event and the update-time label change only
                // when a fresh fetch returned a list. The label shows `at`, not the moment of
                // reading.
                refreshed = true
                Webbug.trackEvent("connection-request")
                updateTime = true
            }
        }
        if (updateTime) {
            val timeText = DateTimeFormatter.getTimeString(at, context)
            remViews.setTextViewText(R.id.widget_top_update, timeText)
        }
        return resList
    }

    suspend fun fetchConnections(mode: CacheMode): ConnectionList? {
        val handler = ConnectionHandlerFactory.create(context).apply {
            // The first search uses page file 0, and each scroll below switches to the next page
            // number, in both LOAD and STORE mode.
            setCacheMode(mode, cacheFileName(0))
        }
        val connReq = reqPar.toConnectionRequest()
        val requestId = RequestIdFactory.create("CONNECTION_WIDGET_REQUEST_ID")
        val firstReq = connReq.copy(requestId = requestId)

        // Handle error here
        var conReqRes = handler.search(firstReq).getOrElse {
            // Only a failed first search records an error and yields null. A failed scroll merely
            // ends the loop with the entries gathered so far.
            lastError = it
            return null
        }
        var list = buildConnectionList(conReqRes, connReq, false, null)
        var offset = 0
        // The target is two entries beyond the visible rows.
        while (list.size < lineCount + 2) {
            val listSize = list.size
            handler.setCacheMode(mode, cacheFileName(++offset))
            val nc = handler.scroll(connReq, conReqRes, true).getOrNull()
            if (nc == null) {
                break
            }
            conReqRes = nc
            // The list is rebuilt from the newest scroll result. If it did not grow, scrolling
            // stops rather than repeating forever.
            list = buildConnectionList(nc, connReq, false, null)
            if (list.size <= listSize) {
                break // avoid infinity loops
            }
        }
        return list
    }

    fun fillConnectionList(remViews: RemoteViews, conns: ConnectionList) {
        // Connections without sections are skipped before the first lineCount are taken, so a row
        // is never built for an empty connection.
        val filteredConns = conns.asSequence().filter { it.getSections().isNotEmpty() }
        for (i in filteredConns.take(lineCount)) {
            val connView = RemoteViews(context.getPackageName(), R.layout.haf_widget_entry_conn)
            try {
                val fmt = RealtimeFormatter(context)
                var isFirst = true
                var firstPt = true
                for (p in i.getSections()) {
                    // Consecutive non-journey sections collapse to one icon. For example, walk,
                    // walk, bus, walk, walk, train shows walk, bus, walk, train, because after a
                    // non-journey section isFirst is false until a journey section is seen.
                    if (!isFirst && !p.isJourney()) {
                        continue
                    }
                    isFirst = p.isJourney()
                    val lineView =
                        RemoteViews(context.getPackageName(), R.layout.haf_widget_entry_conn_elem)
                    val icsr = ProductResourceProvider(context, p)
                    lineView.setImageViewResource(R.id.widget_line_haf_icon, icsr.drawableResourceId)
                    if (p.isJourney()) {
                        // Only the first journey section sets a train name and the row's platform.
                        // Later journey sections show just their icon.
                        if (firstPt) {
                            lineView.setTextViewText(R.id.widget_train_name, p.name)
                            val plat = platformOf(p.getDeparture())
                            if (plat != null) {
                                val platText = plat.text
                                // The platform is written only when its text is non-empty,
                                // otherwise the layout's value stays.
                                if (platText != null && platText.length > 0) {
                                    connView.setTextViewText(
                                        R.id.widget_gleis, StringUtils.formatPlatformLong(
                                            context,
                                            plat,
                                            R.string.haf_platform_format
                                        )
                                    )
                                }
                            }
                            firstPt = false
                        }
                    } else {
                        lineView.setTextViewText(R.id.widget_train_name, "")
                    }
                    connView.addView(R.id.widget_conn_list, lineView)
                }
                val resC = i.getRealtimeState()
                var resText: String? = null
                var icon = R.drawable.haf_ic_rt_info
                // Checks run in order of precedence: cancelled with an alternative, then any
                // alternative, then cancelled, then too late. In any other case the icon is hidden
                // and no status text is set.
                if (resC == RealtimeState.CANCEL && i.getAlternativeState() == AlternativeState.HAS_ALTERNATIVE) {
                    resText = context.getResources().getString(R.string.haf_has_rtinfo)
                    icon = R.drawable.haf_ic_rt_cancel
                } else if (i.getAlternativeState() == AlternativeState.HAS_ALTERNATIVE) {
                    resText = context.getResources().getString(R.string.haf_rt_hasalt)
                    icon = R.drawable.haf_ic_rt_cancel
                } else if (resC == RealtimeState.CANCEL) {
                    resText = context.getResources().getString(R.string.haf_rt_cancel)
                    icon = R.drawable.haf_ic_rt_cancel
                } else if (resC == RealtimeState.TOO_LATE) {
                    resText = context.getResources().getString(R.string.haf_rt_delay)
                    icon = R.drawable.haf_ic_rt_warn
                }
                if (resText != null) {
                    connView.setTextViewText(R.id.widget_rt_text, resText)
                    connView.setImageViewResource(R.id.widget_rt_icon, icon)
                    connView.setViewVisibility(R.id.widget_rt_icon, View.VISIBLE)
                } else {
                    connView.setViewVisibility(R.id.widget_rt_icon, View.GONE)
                }
                var delay: Int? = null
                val firstNonCritPos = firstJourneyIndex(i)
                // When the index is not below the section count, no delay is shown.
                if (firstNonCritPos < i.getSections().size) {
                    delay = fmt.getDelayMinutes(
                        i.getSections().get(firstNonCritPos).getDeparture(),
                        i.getDate(),
                        true
                    )
                }
                if (delay != null) {
                    // Non-negative delays get a plus sign: 0 becomes "+0" and 3 becomes "+3",
                    // while -2 stays "-2".
                    if (delay >= 0) {
                        connView.setTextViewText(R.id.widget_start_delay, "+" + delay)
                    } else {
                        connView.setTextViewText(R.id.widget_start_delay, delay.toString())
                    }
                    val dc = fmt.getDelayColor(
                        i.getSections().get(firstNonCritPos)
                            .getDeparture().getRealDepartureTime(), delay, "connection"
                    )
                    connView.setTextColor(R.id.widget_start_delay, dc.getColor())
                } else {
                    connView.setTextViewText(R.id.widget_start_delay, "")
                }
                // The start time is the first section's departure and the end time is the last
                // section's arrival.
                val startTime = formatTime(toHourMinute(i.getSections().get(0).getDeparture().getDepartureTime()))
                connView.setTextViewText(R.id.widget_start_time, startTime)

                val endTime = formatTime(toHourMinute(i.getSections().get(i.getSections().size - 1).getArrival().getArrivalTime()))
                connView.setTextViewText(R.id.widget_end_time, endTime)
            } catch (ex: Exception) {
                // A failing row is still added below with whatever views were set before the
                // exception.
                ex.printStackTrace()
            }
            remViews.addView(R.id.widget_member_layout, connView)
        }
    }

    override fun getLayout(): Int {
        return layoutId
    }

    override fun getColumns(): Int {
        return columnCount
    }

    companion object {
        // Formats a time given as HHMM (hours may exceed 24) as "HH:MM"
        fun formatTime(time: Int): String {
            // For example, 2530 becomes "01:30" and 905 becomes "09:05".
            return String.format(Locale.getDefault(), "%02d:%02d", time / 100 % 24, time % 100)
        }
    }
}
