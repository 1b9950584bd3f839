package talnolor

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import c.a.d.a.FlyoutContentProvider
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.flyout.Flyout
import de.talnolor.model.Connection
import de.talnolor.model.DetailedSection
import de.talnolor.model.Event
import de.talnolor.model.Journey
import de.talnolor.model.Location

/** What the map's flyout shows besides a location: a connection, a journey, or the way of one section. */
sealed class FlyoutContent {
    class ConnectionDetails(val connection: Connection) : FlyoutContent()
    class JourneyDetails(val journey: Journey) : FlyoutContent()
    class Directions(val connection: Connection, val section: DetailedSection, val removeOnClose: Boolean, val useFollowMode: Boolean) : FlyoutContent()
}

/** The flyout that the map shows again once another one closes. */
class FlyoutEntry(val content: FlyoutContent, val priority: Int)

object FlyoutDefaults {
    /** The flyout's side padding, in dp. */
    const val PADDING = 8
}

enum class FlyoutState(val panelState: Flyout.PanelState) {
    HALF_EXPANDED(Flyout.PanelState.ANCHORED)
}

/** Events at their locations: the locations are drawn on the map. */
class EventOverlay(val locations: List<Location>, val events: List<Event>)

/**
 * The flyout of a [FlyoutContent]: its title, and its rows (a connection's sections, a journey's
 * stops). A tap on a connection's walk opens its directions, on a ride zooms the map to it.
 */
class MapContentFlyout(val context: Context, val content: FlyoutContent, val viewModel: MapViewModel) : FlyoutContentProvider() {
    private val header = TextView(context).apply {
        text = when (content) {
            is FlyoutContent.ConnectionDetails -> "${content.connection.departure.location.name} → ${content.connection.arrival.location.name}"
            is FlyoutContent.JourneyDetails -> "${content.journey.product?.name} → ${content.journey.direction}"
            is FlyoutContent.Directions -> "${content.section.name}: ${content.section.departure.location.name} → ${content.section.arrival.location.name}"
        }
    }
    private val rows = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    init {
        when (content) {
            is FlyoutContent.ConnectionDetails -> content.connection.sections.filterIsInstance<DetailedSection>().forEach { section ->
                addRow("${section.name}: ${section.departure.location.name} → ${section.arrival.location.name}") {
                    val behaviour = if (section.isJourney) MapBehaviour.ZoomOnSection(section) else MapBehaviour.ShowDirectionsFlyout(content.connection, section, true)
                    viewModel.behaviors.trySend(behaviour::setup)
                }
            }
            is FlyoutContent.JourneyDetails -> content.journey.stops.orEmpty().forEach { addRow(it.location.name.orEmpty(), null) }
            is FlyoutContent.Directions -> Unit
        }
    }

    private fun addRow(text: String, onClick: (() -> Unit)?) {
        rows.addView(TextView(context).apply {
            this.text = text
            onClick?.let { setOnClickListener { _ -> it() } }
        })
    }

    override fun getStaticHeader(): View = header

    override fun getContentView(): View = rows

    override fun getTrackingFlyoutType(): String = content.javaClass.simpleName

    override fun onClose(replaced: Boolean) {
        if (!replaced && content is FlyoutContent.Directions && content.removeOnClose) viewModel.removeFromMap(content.connection)
    }
}
