/*
 * Inflates the line-status layout into itself and looks up its four child views, which stay null
 * when the layout lacks their ids. It keeps product and hidden as public fields, and hands the
 * filling of the views to a LineStatusLineUpdater posted to the view's queue.
 */
package de.talnolor.location.info

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.model.Product
import de.talnolor.ui.view.ProductSignetView
import talnolor.LineStatusLineUpdater

/** A line of a location with its status: its icon and signet, its punctuality and its notice. */
class LineStatusLineView(context: Context, @JvmField val product: Product, @JvmField val hidden: Boolean) : LinearLayout(context) {
    @JvmField
    val iconView: ImageView?

    @JvmField
    val signetView: ProductSignetView?

    @JvmField
    val percentView: TextView?

    @JvmField
    val textView: TextView?

    init {
        LayoutInflater.from(context).inflate(R.layout.haf_view_line_status, this, true)
        // The minimum height is 40 dp times the density: at density 2.0 that is 80 px, and toInt
        // drops any fraction.
        minimumHeight = (DEFAULT_HEIGHT * resources.displayMetrics.density).toInt()
        iconView = findViewById(R.id.line_status_icon)
        signetView = findViewById(R.id.line_status_signet)
        percentView = findViewById(R.id.line_status_percent)
        textView = findViewById(R.id.line_status_text)
        // Posted rather than called directly, so the updater runs after the constructor has set
        // every field.
        post(LineStatusLineUpdater(this))
    }

    companion object {
        /** The height of a line in dp. */
        const val DEFAULT_HEIGHT = 40
    }
}
