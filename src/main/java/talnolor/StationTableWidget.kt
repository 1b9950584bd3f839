/*
 * Drives one station board home-screen widget: each update stamps the request with the current
 * time, gets a station table from the per-widget cache file or from a storing repository request,
 * and draws it into RemoteViews. updateWidget calls loadDepartures, which calls requestData once
 * or twice, then shows either an error text or the rows built by fillDepartureRows. requestData
 * records any failure in lastError, and updateWidget reads it right afterwards to pick the
 * message. The number of drawn rows is fixed by maxRows, and short tables are padded with blank
 * rows.
 */
package talnolor

import android.content.Context
import android.graphics.Paint
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import de.talnolor.android.R
import de.talnolor.model.StationTable
import de.talnolor.tracking.Webbug
import de.talnolor.utils.DateTimeFormatter
import de.talnolor.utils.DateTimeUtils
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.ProductResourceProvider
import de.talnolor.utils.RealtimeFormatter
import de.talnolor.utils.WidgetUtils
import kotlin.math.max
import kotlin.math.min
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant

/**
 * Instances of this class control one appwidget of the type "stationtable"
 * It controls the GUI and holds the code to load its data
 *
 */
class StationTableWidget(
    context: Context,
    appWidgetId: Int,
    requestParams: StationBoardParams
) : WidgetController<StationBoardParams>(context, appWidgetId, requestParams) {

    // remember the last error so we can do sth meaningful with it
    @JvmField
    var lastError: Throwable? = null
    @JvmField
    val refreshMode = 1
    @JvmField
    val layoutId = R.layout.haf_widget_station_table
    /**
     * One cache file per widget id, so widgets do not share cached boards; clearCache deletes
     * exactly this file.
     */
    @JvmField
    val cacheFileName = StringConcat.build(appWidgetId, "widget.stationtable.", ".json")
    /**
     * Rows that fit the widget height: the height divided by the minimum line height, minus one
     * row, never fewer than 3. Example: 400 px high with an 80 px line gives 400/80 - 1 = 4 rows;
     * 200 px gives 1, which is raised to 3.
     */
    @JvmField
    val maxRows = max(
        3,
        WidgetUtils.getAppWidgetHeightInPixel(context, appWidgetId) / context.resources
            .getDimensionPixelSize(
                R.dimen.haf_widget_stationtable_line_min_height
            ) - 1
    )

    override fun clearCache() {
        context.deleteFile(cacheFileName)
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun getRefreshMode(): Int {
        return refreshMode
    }

    override suspend fun updateWidget(views: RemoteViews) {
        val now = DateTimeUtils.nowAsSystemDateTime()
        // The request time is replaced on every update, so each load is made for the current time
        // rather than an earlier one.
        requestParams = StationBoardParams.copy(requestParams, requestTime = RequestTime(now))
        try {
            val result = loadDepartures(now, views)
            views.setTextViewText(R.id.widget_top_location, requestParams.location?.name)
            // An empty or negative entry count is treated like a failed load.
            if (result == null || result.getEntryCount() <= 0) {

                // ensure we have some error text
                val text: CharSequence = (if (lastError != null) {
                    // The elvis after this if expression covers both cases: no stored error, or a
                    // formatter that returns null, leads to the no-result string.
                    ErrorMessageFormatter.formatErrorForOutput(context, lastError as Throwable)
                } else {
                    null
                }) ?: context.getString(R.string.haf_no_result)
                views.setTextViewText(R.id.widget_default_text, text)
            } else {
                // Old rows are removed first because fillDepartureRows only appends with addView.
                views.removeAllViews(R.id.widget_member_layout)
                fillDepartureRows(views, result)
            }
            // The interval can only shrink here; a null result leaves it unchanged.
            if (result != null) {
                updateInterval = minOf(updateInterval, WidgetController.computeUpdateInterval(result))
            }
        } catch (throwable: Throwable) {
            // Any failure while loading or drawing is logged and not rethrown, so an update never
            // passes an exception to its caller.
            Log.w("WIDGET LOG", "exc.")
            throwable.printStackTrace()
        }
    }

    suspend fun loadDepartures(
        now: LocalDateTime,
        views: RemoteViews
    ): StationTable? {
        // The cache is used until five minutes after the stored lastonline stamp, rounded down to
        // a whole minute. Example: lastonline 1,000,030,000 ms plus 300,000 gives 1,000,330,000,
        // which rounds down to 1,000,320,000. A missing preference reads as 0, so the threshold is
        // 300000 and force is always true.
        val lastOnlineTime =
            (300000L + context.getSharedPreferences("prefer", 0).getLong("lastonline", 0L)) / 60000L * 60000L
        val force = System.currentTimeMillis() >= lastOnlineTime
        var forceCache = -1
        var result: StationTable? = null
        // Without force the cached table is tried first, and an empty cached table counts as none.
        if (!force) {
            result = requestData(CacheMode.LOAD)
            if (result != null && result.getEntryCount() == 0) {
                result = null
            }
            if (result != null) {
                // forceCache holds the index of the first entry to show; -1 means the cache must
                // be replaced.
                val firstIndex = StationTableUtils.findStartIndex(result, now)
                forceCache = firstIndex
                // A start index of 0 whose first scheduled departure already lies before now is
                // treated as stale and forces a fresh load.
                if (forceCache == 0 && result.getEntries()[0].journey.getDate().toDateTime(
                        result.getEntries()[0].stop.getDepartureTime()
                    ).compareTo(now) < 0
                ) {
                    forceCache = -1
                }
            }
        }
        // Reloads when the cache was unusable or too few entries remain after the start index to
        // fill every row. Example: 10 entries, start 7 and 4 rows give 7 + 4 = 11 > 10, so the
        // board is fetched again.
        if (forceCache == -1 || result == null || forceCache + maxRows > result.getEntryCount()) {
            clearCache()
            result = requestData(CacheMode.STORE)
            if (result != null) {
                Webbug.trackEvent("stationboard-request")
            }
            // The updated flag and update time label are set even when this fetch returns null.
            updated = true
            val updateTime = DateTimeFormatter.getTimeString(now, context)
            views.setTextViewText(R.id.widget_top_update, updateTime)
        }
        return result
    }

    suspend fun requestData(seq: CacheMode): StationTable? {
        // Cleared first so lastError only reflects this call; on success it stays null.
        lastError = null
        val result = StationTableRepositories.get(context).load(requestParams, seq, cacheFileName)
        val error = result.exceptionOrNull()
        if (error == null) {
            return result.getOrNull()
        }
        lastError = error
        return null
    }

    /**
     * Appends one entry view per upcoming entry, up to maxRows, then pads with blank entries.
     * sequenceNr starts at -1 and is incremented before use, so entries are read in order from
     * index 0.
     */
    fun fillDepartureRows(views: RemoteViews, result: StationTable) {
        var sequenceNr = -1
        var viewRows = 0
        val rowLimit = min(result.getEntryCount(), maxRows)
        val additionalData = result.getOptions()
        // On a departure board the real and scheduled departure times are used and the arrow
        // points right; otherwise arrival times and a left arrow are used.
        val forceWayLabels = additionalData != null && additionalData.isDepartureBoard()
        val formatter = RealtimeFormatter(context)
        while (viewRows < rowLimit && sequenceNr < result.getEntryCount() - 1) {
            sequenceNr++
            try {
                val journey = result.getEntries()[sequenceNr]
                val journeyInfo =
                    if (forceWayLabels) journey.stop.getRealDepartureTime() else journey.stop.getRealArrivalTime()
                val arrivalInfo =
                    if (forceWayLabels) journey.stop.getDepartureTime() else journey.stop.getArrivalTime()
                // The entry time is the scheduled time, or the real-time value when no scheduled
                // time exists, placed on the journey's date.
                val departureTime = journey.journey.getDate().toDateTime((arrivalInfo ?: journeyInfo))
                val departureInstant = departureTime.toInstant(TimeZone.currentSystemDefault())
                // Past entries are skipped before viewRows is counted, so they take no row and the
                // loop reads further entries to fill it.
                if (departureInstant.compareTo(DateTimeUtils.now()) < 0) {
                    continue
                }
                viewRows++
                val entryView =
                    RemoteViews(context.packageName, R.layout.haf_widget_stationtable_entry_view)
                val productResource = ProductResourceProvider(context, journey.journey.getProduct()).drawableResourceId
                entryView.setImageViewResource(R.id.widget_line_haf_icon, productResource)
                entryView.setTextViewText(R.id.widget_name, journey.journey.getProduct()?.name)
                val destinationName =
                    journey.journey.getDirection()
                val arrow = context.getString(if (forceWayLabels) R.string.haf_arrow_right else R.string.haf_arrow_left)
                entryView.setTextViewText(R.id.widget_arrow, arrow)
                entryView.setTextViewText(R.id.widget_direction, " $destinationName")
                // A delay is only computed when a real-time value exists; otherwise the delay text
                // is cleared.
                val delay = if (journeyInfo != null) formatter.getDelayMinutes(
                    journey.stop, journey.journey.getDate(), forceWayLabels
                ) else null
                if (delay != null) {
                    // Non-negative delays get a plus sign: 3 shows +3, 0 shows +0, and -2 shows
                    // -2.
                    entryView.setTextViewText(
                        R.id.widget_delay,
                        if (delay >= 0) "+$delay" else delay.toString()
                    )
                    val delayColor = formatter.getDelayColor(
                        journey.realTime,
                        delay,
                        "stationtable"
                    )
                    entryView.setTextColor(R.id.widget_delay, delayColor.getColor())
                } else {
                    entryView.setTextViewText(R.id.widget_delay, "")
                }
                val additionalData = result.getOptions()
                // The label uses the same departure-board check as forceWayLabels and is followed
                // by the scheduled time, or by nothing when that time is null.
                val paramLabelId =
                    if (additionalData != null && additionalData.isDepartureBoard()) R.string.haf_departure_short else R.string.haf_arrival_short
                val paramShort = context.getString(paramLabelId)
                val timeString = arrivalInfo?.let {
                    DateTimeFormatter.getTimeString(
                        it,
                        context
                    )
                }
                entryView.setTextViewText(R.id.widget_update, paramShort + (timeString ?: ""))
                // Cancelled entries show the cancel icon and a struck-through time in the delay
                // color; anti-aliasing is passed along with strike-through because setPaintFlags
                // replaces all paint flags.
                if (journey.isCancelled) {
                    entryView.setImageViewResource(R.id.widget_rt_icon, R.drawable.haf_ic_rt_cancel)
                    entryView.setViewVisibility(R.id.widget_rt_icon, View.VISIBLE)
                    val textColor: Int = context.getColor(R.color.haf_rt_delay)
                    entryView.setTextColor(R.id.widget_update, textColor)
                    entryView.setInt(R.id.widget_update, "setPaintFlags", Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG)
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space in the row layout.
                    entryView.setViewVisibility(R.id.widget_rt_icon, View.INVISIBLE)
                }
                views.addView(R.id.widget_member_layout, entryView)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        // Blank rows hide the product icon and empty every text, filling the list up to maxRows
        // counted rows.
        while (viewRows < maxRows) {
            viewRows++
            val entryView =
                RemoteViews(context.packageName, R.layout.haf_widget_stationtable_entry_view)
            entryView.setViewVisibility(R.id.widget_line_haf_icon, View.GONE)
            entryView.setTextViewText(R.id.widget_name, "")
            entryView.setTextViewText(R.id.widget_delay, "")
            entryView.setTextViewText(R.id.widget_update, "")
            entryView.setTextViewText(R.id.widget_direction, "")
            views.addView(R.id.widget_member_layout, entryView)
        }
    }

}
