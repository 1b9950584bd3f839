/*
 * Shows where take-me-there trips start, as a line of text, and forwards a chosen tile.
 * setListener stores the callback, the tracking and the origin. onTileChosen tracks the origin and
 * destination first, and then hands the destination to the callback. Before setListener is called,
 * a chosen tile does nothing.
 */
package de.talnolor.ui.takemethere.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import de.talnolor.android.R
import de.talnolor.model.Location
import talnolor.TakeMeThereCallback
import talnolor.TakeMeThereTracking

/** The head of the take-me-there tiles: from where they take the user (the current position). */
class TakeMeThereView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    private var callback: TakeMeThereCallback? = null
    private var tracking: TakeMeThereTracking? = null
    private var origin: String? = null

    fun setListener(callback: TakeMeThereCallback, tracking: TakeMeThereTracking, origin: String) {
        this.callback = callback
        this.tracking = tracking
        this.origin = origin
    }

    /** Shows the start of the trips. */
    fun setStart(start: Location?) {
        // A null start, or a start without a name, fills the string with an empty name.
        text = context.getString(R.string.haf_take_me_there_from, start?.name.orEmpty())
    }

    /** A tile was chosen: tracked, then handed to the callback. */
    fun onTileChosen(destination: Location) {
        tracking?.track(origin, destination)
        callback?.takeMeThere(destination)
    }
}
