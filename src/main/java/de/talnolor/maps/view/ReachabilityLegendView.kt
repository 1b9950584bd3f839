/*
 * A text view that shows either a loading text or the legend with the longest travel time in
 * minutes.
 */
package de.talnolor.maps.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import de.talnolor.android.R

/** The legend of a location's reachability: the longest travel time shown, or that it is loading. */
class ReachabilityLegendView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    /**
     * Stays 0 until setMaxDuration is called, so setLoading(false) before then shows a legend of 0
     * minutes.
     */
    private var maxDuration = 0

    fun setMaxDuration(minutes: Int) {
        maxDuration = minutes
        // Setting a duration always ends the loading state and rewrites the text.
        setLoading(false)
    }

    fun setLoading(loading: Boolean) {
        text = if (loading) context.getString(R.string.haf_map_reachability_loading) else context.getString(R.string.haf_map_reachability_legend, maxDuration)
    }
}
