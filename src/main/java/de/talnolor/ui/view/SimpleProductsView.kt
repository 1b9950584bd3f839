/*
 * Joins the names of a connection's journey sections with " › " and skips other kinds of section.
 * For example, journeys S1 and ICE 5 give "S1 › ICE 5". A journey without a name adds an empty
 * entry.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import de.talnolor.model.Connection
import de.talnolor.model.JourneySection

/** The products (lines) that a connection rides, in order, as one line of text. */
class SimpleProductsView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    fun setConnection(connection: Connection) {
        text = connection.sections.filterIsInstance<JourneySection>().joinToString(" › ") { it.name.orEmpty() }
    }
}
