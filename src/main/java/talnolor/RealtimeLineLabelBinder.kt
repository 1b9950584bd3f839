/*
 * Binds realtime label text and timeline line styles for a single stop row. getRealtimeText builds
 * labels through RealtimeTextProvider, which is handed this binder plus the two display flags, and
 * keeps one result per flag combination in labelCache; it needs realtimeFormatter to be set.
 * updateLineStyles copies colors and styles from lineResourceProvider into a PerlState, then
 * decides the upper and lower segments from isPassed and the hasUpperLine/hasLowerLine flags.
 */
package talnolor

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.SparseArray
import de.talnolor.model.Stop
import de.talnolor.ui.view.CustomListView
import de.talnolor.ui.view.perl.PerlState
import de.talnolor.utils.RealtimeFormatter
import de.talnolor.utils.StyledLineResourceProvider
import de.talnolor.utils.getOrPutCatching

class RealtimeLineLabelBinder {
    val connection: Stop
    val context: Context
    val routeStyleProvider: RouteStyleProvider
    var realtimeText: String? = null
    var realtimeDescription: String? = null
    var isRealtimeShown = false
    var spannableText: SpannableStringBuilder? = null
    val labelCache = SparseArray<CharSequence>()
    var lineResourceProvider: StyledLineResourceProvider? = null
    var hasUpperLine = false
    var hasLowerLine = false
    var isPassed = false
    var isFirstStop = false
    var displayMode: ConnectionDetailsAdapter? = null
    var listener: CustomListView.Listener? = null
    var rowDataProvider: RowDataProvider<out RowData?>? = null
    var realtimeFormatter: RealtimeFormatter?

    constructor(
        context: Context,
        connection: Stop,
        routeStyleProvider: RouteStyleProvider,
        realtimeFormatter: RealtimeFormatter?
    ) {
        this.context = context
        this.connection = connection
        this.routeStyleProvider = routeStyleProvider
        this.realtimeFormatter = realtimeFormatter
    }

    /**
     * Delegates to the primary constructor for context, stop, style provider and formatter, then
     * fills in the row layout and callback fields.
     */
    constructor(
        context: Context,
        connection: Stop,
        routeStyleProvider: RouteStyleProvider,
        lineResourceProvider: StyledLineResourceProvider?,
        hasUpperLine: Boolean,
        hasLowerLine: Boolean,
        isPassed: Boolean,
        isFirstStop: Boolean,
        displayMode: ConnectionDetailsAdapter?,
        listener: CustomListView.Listener?,
        rowDataProvider: RowDataProvider<out RowData?>?,
        realtimeFormatter: RealtimeFormatter?
    ) : this(context, connection, routeStyleProvider, realtimeFormatter) {
        this.lineResourceProvider = lineResourceProvider
        this.hasUpperLine = hasUpperLine
        this.hasLowerLine = hasLowerLine
        this.isPassed = isPassed
        this.isFirstStop = isFirstStop
        this.displayMode = displayMode
        this.listener = listener
        this.rowDataProvider = rowDataProvider
    }

    /**
     * Throws IllegalStateException when realtimeFormatter is null; otherwise the two flags pick
     * one of four labelCache keys, so each combination is stored apart.
     */
    fun getRealtimeText(onEnRoute: Boolean, showRelative: Boolean): CharSequence {
        return if (realtimeFormatter != null) {
            // Cache key per combination of en-route and relative display
            labelCache.getOrPutCatching(
                if (onEnRoute) {
                    // Keys: en-route relative 2, en-route absolute 3, off-route relative 1,
                    // off-route absolute 4.
                    if (showRelative) 2 else 3
                } else {
                    if (showRelative) 1 else 4
                },
                "",
                RealtimeTextProvider(this,
                    showRelative, onEnRoute
                )
            )
        } else throw IllegalStateException("RealtimeFromatter is null")
    }

    /**
     * With no lineResourceProvider only the last two assignments run, so the colors stay
     * unchanged.
     */
    fun updateLineStyles(viewHolder: PerlState) {
        lineResourceProvider?.let { provider ->
            val lineColor = provider.lineBackgroundColor
            viewHolder.lineColor.setValue(lineColor)
            viewHolder.lowerLineColor.setValue(lineColor)
            viewHolder.upperLineColor.setValue(lineColor)
            val lineStyle = provider.lineStyle
            viewHolder.upperLineStyle.setValue(lineStyle)
            viewHolder.lowerLineStyle.setValue(lineStyle)
        }
        // These replace the provider's style for both segments: a segment is SOLID once the stop
        // is passed or when that segment exists, otherwise NONE; e.g. isPassed false, hasUpperLine
        // true and hasLowerLine false give SOLID above and NONE below.
        viewHolder.upperLineStyle.setValue(if (!isPassed && !hasUpperLine) LineStyle.NONE else LineStyle.SOLID)
        viewHolder.lowerLineStyle.setValue(if (!isPassed && !hasLowerLine) LineStyle.NONE else LineStyle.SOLID)
    }

}
