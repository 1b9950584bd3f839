/*
 * Heads for station boards and map flyouts, with their child text views built in code.
 * LocationView shows a location's name, its lines and one more line. That line is either a product
 * name, or the subtitle and distance of a LocationHeaderViewModel. JourneyDirectionView shows a
 * journey's line and direction above the times of its stop. OptionDescriptionView wraps a
 * description in the "filtered" string.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import de.talnolor.android.R
import de.talnolor.model.Journey
import de.talnolor.model.Location

/** The head of a location's screen: its name, its lines and, opened from a journey, the journey's product. */
class LocationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val nameView = TextView(context).apply { setTextAppearance(R.style.HafStationTableText_Expanded) }
    private val linesView = TextView(context)

    @JvmField
    val productView = TextView(context)

    init {
        orientation = VERTICAL
        val padding = resources.getDimensionPixelSize(R.dimen.haf_stationtable_padding)
        setPadding(padding, padding, padding, padding)
        addView(nameView)
        addView(linesView)
        addView(productView)
    }

    fun setLocation(location: Location?) {
        nameView.text = location?.name
        // Names are deduplicated and kept in order, so products S1, S1 and U2 give "S1 · U2". A
        // null location or null products clear the text.
        linesView.text = location?.products?.mapNotNull { it.name }?.distinct()?.joinToString(" · ")
    }

    fun setProductName(name: String?) {
        productView.text = name
    }

    /**
     * The model is read only when refresh() runs. Its LiveData values are not observed, so
     * refresh() must be called again after they change.
     */
    private var viewModel: talnolor.LocationHeaderViewModel? = null

    /** Binds the head to a map flyout's header: the location with its subtitle, lines and distance. */
    fun setViewModel(viewModel: talnolor.LocationHeaderViewModel) {
        this.viewModel = viewModel
        refresh()
    }

    fun refresh() {
        val model = viewModel ?: return
        setLocation(model.location)
        // The model's details, when present, replace the lines taken from the location.
        model.details.value?.let { linesView.text = it }
        // Joins the non-empty subtitle and the formatted distance. For example, "Café" and a
        // distance give "Café · <distance>". When both are missing, the text is empty.
        productView.text = listOfNotNull(model.subtitle.value?.takeIf { it.isNotEmpty() },
            model.distance.value?.let { context.getString(R.string.haf_map_flyout_distance, it) }).joinToString(" · ")
    }
}

/** A journey's line and direction, with the times of the stop that it was opened from. */
class JourneyDirectionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val directionView = TextView(context)
    private val timesView = TextView(context)

    init {
        orientation = VERTICAL
        addView(directionView)
        addView(timesView)
    }

    fun setJourney(journey: Journey?, showStops: Boolean) {
        // A null journey clears the text, and a missing product name or direction fills in empty
        // strings.
        directionView.text = journey?.let { context.getString(R.string.haf_stationtable_journey, it.product?.name.orEmpty(), it.direction.orEmpty()) }
    }

    fun setDepArrTimes(times: String?) {
        timesView.text = times
    }
}

/** The description of the options in force, such as the products that a board is filtered by. */
class OptionDescriptionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    fun setDescriptionText(description: String?) {
        // A null description clears the text.
        text = description?.let { context.getString(R.string.haf_stationtable_filtered, it) }
    }
}
