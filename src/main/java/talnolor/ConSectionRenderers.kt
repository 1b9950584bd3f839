/*
 * Builds the bars of a connection's route diagram. SectionRenderers.forSection returns one
 * renderer per section; when called, it creates a TextView whose layout weight sets its share of
 * the row's width. Rides get the ride colours and, unless compact, the section's name. Walks and
 * transfers get only the walk background.
 */
package talnolor

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import de.talnolor.android.R
import de.talnolor.model.Connection

/** The sections of a connection that its route diagram (the bar graph) draws. */
class ConSectionModel(@JvmField val sections: Connection)

/** How a section's bar is drawn. */
enum class RenderStyle { DEFAULT }

/** Draws a section as a bar of the route diagram. */
fun interface SectionRenderer {
    fun render(context: Context, style: RenderStyle): View
}

object SectionRenderers {
    /**
     * A bar as wide as the section takes time (a minute at least), as high as the products' line:
     * a ride with its line's name (none when compact), a walk or transfer in the walk's colour.
     */
    @JvmStatic
    fun forSection(section: Section, compact: Boolean): SectionRenderer = SectionRenderer { context, _ ->
        TextView(context).apply {
            // A width of 0 with the duration as weight lets the LinearLayout split its width by
            // duration. Durations under 60 count as 60, so sections of 20 and 600 get 60 and 600
            // shares of the row.
            layoutParams = LinearLayout.LayoutParams(0, context.resources.getDimensionPixelSize(R.dimen.haf_products_height), section.duration.coerceAtLeast(60).toFloat())
            gravity = Gravity.CENTER
            maxLines = 1
            if (section.isJourney) {
                text = if (compact) null else section.name
                setBackgroundColor(ContextCompat.getColor(context, R.color.haf_bargraph_ride))
                setTextColor(ContextCompat.getColor(context, R.color.haf_bargraph_ride_text))
            } else {
                setBackgroundColor(ContextCompat.getColor(context, R.color.haf_bargraph_walk))
            }
        }
    }
}
