/*
 * Views that show a connection in a list or its details. ExpandableView is a vertical base whose
 * subclasses decide what expanding shows. ProductsView rebuilds its bars each time a connection is
 * set. ConnectionTravelInfoView only stores what its setters give it; the text and travelInfo are
 * composed in update(), so the setters must be called first.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.BaseAdapter
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import de.talnolor.android.R
import de.talnolor.model.Connection
import talnolor.ConSectionModel
import talnolor.ConSectionViewProvider
import talnolor.ConnectionDetailsAdapter
import talnolor.MessageIconAdapter

/** A view that shows more (its details) while expanded. */
abstract class ExpandableView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
    }

    abstract fun setExpanded(expanded: Boolean)
}

/**
 * The route diagram of a connection: a bar for each section that it draws (ConSectionViewProvider),
 * with the height that the times beside it take.
 */
class ProductsView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /** The connection's sections; the state index (of a navigation, -1 none) is not shown. */
    fun setConnection(connection: Connection?, stateIndex: Int) {
        // The old bars go first, so a null connection leaves the diagram empty.
        removeAllViews()
        if (connection != null) {
            (ConSectionViewProvider(context, ConSectionModel(connection)).invoke() as List<*>).forEach { addView(it as android.view.View) }
        }
    }

    /**
     * Comes from a dimension resource, whatever the connection is.
     */
    fun getPreferredHeight(): Int = resources.getDimensionPixelSize(R.dimen.haf_products_height)
}

/**
 * The travel infos of a connection: its duration and changes, with the icons and texts of the
 * messages below them.
 */
class ConnectionTravelInfoView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    /** The connection's route and travel as a screen reader reads them. */
    class TravelInfo(val routeDescription: String, val travelDescription: String)

    private var connection: Connection? = null
    private var messageAdapter: ConnectionDetailsAdapter? = null
    private var iconAdapter: BaseAdapter? = null
    /**
     * Set only by update(), and null until update() has run with a connection.
     */
    var travelInfo: TravelInfo? = null
        private set

    fun setConnection(connection: Connection?) {
        this.connection = connection
    }

    fun setMessageIconAdapters(messages: ConnectionDetailsAdapter?, icons: MessageIconAdapter?) {
        messageAdapter = messages
        iconAdapter = icons
    }

    /**
     * setLines fixes the view's height at this many lines, whatever the text's length.
     */
    fun setFixLinesCount(lines: Int) {
        setLines(lines)
    }

    /** Shows the duration and changes, then the messages' texts. */
    fun update() {
        // Without a connection, the text and travelInfo keep their previous values.
        val connection = connection ?: return
        val duration = connection.duration?.let { context.getString(R.string.haf_duration_minutes, it) }
        // The count both selects the plural form and fills in the number.
        val changes = context.resources.getQuantityString(R.plurals.haf_plural_changes, connection.changes, connection.changes)
        // The duration text and the changes text are joined by ", ". A null duration leaves only
        // the changes.
        val route = listOfNotNull(duration, changes).joinToString(", ")
        // Without a message adapter, or without a description, the messages are empty.
        val messages = messageAdapter?.description.orEmpty()
        // Messages go on a second line only when there are any.
        text = if (messages.isEmpty()) route else "$route\n$messages"
        travelInfo = TravelInfo(route, messages)
    }
}
