/*
 * Holds serializable map configurations, each carrying the data it needs and applying it to a
 * MapViewModel through the suspending setup. Connection, DetailedSection and Journey are
 * serialized with the contextual serializers registered at runtime, so each stored behaviour can
 * be decoded only when those serializers are available. Setup either adds content with
 * addToMapAsync and awaits the result before zooming or selecting, or hands its data to one
 * view-model call.
 */
@file:UseContextualSerialization(Connection::class, DetailedSection::class, Journey::class)

package talnolor

import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.model.Connection
import de.talnolor.model.DetailedSection
import de.talnolor.model.Event
import de.talnolor.model.Journey
import de.talnolor.model.LineSegment
import de.talnolor.utils.asDimension
import kotlinx.serialization.Serializable
import kotlinx.serialization.UseContextualSerialization

/**
 * encapsulated logic to configure the map
 */
@Serializable
sealed class MapBehaviour {
    /**
     * Applies this configuration to the given map.
     */
    abstract suspend fun setup(model: MapViewModel)

    @Serializable
    class SelectCurrentFootwalkSection(private val startPoint: LineSegment) : MapBehaviour() {
        override suspend fun setup(model: MapViewModel) {
            model.selectCurrentFootwalkSection(startPoint)
        }
    }

    @Serializable
    class ShowConnectionDetails(private val connection: Connection) : MapBehaviour() {
        override suspend fun setup(model: MapViewModel) {
            // The await suspends setup until the connection is on the map; a null result leaves
            // selectedMapData unchanged, but the flyout below is still shown.
            val mapDataFuture = model.addToMapAsync(connection)
            mapDataFuture.await()?.let { mapData ->
                model.selectedMapData.value = mapData
            }

            // The same FlyoutContent instance goes to both showFlyout and setInitialFlyout, so the
            // opened flyout and the initial entry refer to one identifier.
            val lineIdentifier = FlyoutContent.ConnectionDetails(connection)

            model.setFlyoutPadding(FlyoutDefaults.PADDING.asDimension)
            model.showFlyout(lineIdentifier, state = FlyoutState.HALF_EXPANDED)
            model.setInitialFlyout(FlyoutEntry(lineIdentifier, 10))
        }
    }

    @Serializable
    class ShowDirectionsFlyout private constructor(
        private val connection: Connection,
        private val focusedSection: DetailedSection,
        private val removeOnClose: Boolean,
        private val useFollowMode: Boolean,
        private val recenterOnOpen: Boolean,
    ) : MapBehaviour() {
        /**
         * As the primary constructor is private, this is the only way to build the behaviour, and
         * it fixes removeOnClose and useFollowMode to false.
         */
        constructor(
            connection: Connection,
            focusedSection: DetailedSection,
            recenterOnOpen: Boolean,
        ) : this(connection, focusedSection, false, false, recenterOnOpen)

        override suspend fun setup(model: MapViewModel) {
            model.showDirectionsFlyout(connection, focusedSection, removeOnClose, useFollowMode, recenterOnOpen)
        }
    }

    @Serializable
    class Zoom(private val zoomBuilder: ZoomPositionBuilder) : MapBehaviour() {
        override suspend fun setup(model: MapViewModel) {
            model.applyZoom(zoomBuilder)
        }
    }

    @Serializable
    class ZoomOnSection private constructor(
        private val section: Section,
        private val animated: Boolean,
        private val padding: Int? = null,
    ) : MapBehaviour() {
        /**
         * A DetailedSection is passed where a Section is expected, with animated false and padding
         * null, so zooming from outside this class is never animated and uses no custom padding.
         */
        constructor(section: DetailedSection) : this(section, false)

        override suspend fun setup(model: MapViewModel) {
            model.zoomOnSection(section, animated, padding)
        }
    }

    @Serializable
    class ShowEvent(private val event: Event) : MapBehaviour() {
        override suspend fun setup(model: MapViewModel) {
            // Wraps the single event in an overlay with one location list and one event list.
            val eventPosition = EventOverlay(
                listOf(event.location),
                listOf(event)
            )

            val mapDataFuture = model.addToMapAsync(eventPosition)

            // Only when mapping yields data does the map zoom without animation and then select
            // the event's location.
            mapDataFuture.await()?.let { mapData ->
                model.zoom(mapData, false)
                model.select(event.location, true)
            }
        }
    }

    @Serializable
    class ShowConnection(private val connection: Connection, private val zoomOnIt: Boolean) : MapBehaviour() {
        override suspend fun setup(model: MapViewModel) {
            val mapDataFuture = model.addToMapAsync(connection)
            // The connection is added to the map whatever zoomOnIt is; when it is false, setup
            // returns without awaiting, so it can finish before the data is on the map.
            if (!zoomOnIt) {
                return
            }
            mapDataFuture.await()?.let { mapData ->
                model.zoom(mapData, false)
            }
        }
    }

    @Serializable
    class ShowJourneyDetails(private val journey: Journey) : MapBehaviour() {
        override suspend fun setup(model: MapViewModel) {
            // Unlike ShowConnectionDetails, nothing is added to the map here; only the flyout is
            // configured.
            val journeyIdentifier = FlyoutContent.JourneyDetails(journey)

            model.setFlyoutPadding(FlyoutDefaults.PADDING.asDimension)
            model.showFlyout(journeyIdentifier, state = FlyoutState.HALF_EXPANDED)
            model.setInitialFlyout(FlyoutEntry(journeyIdentifier, 10))
        }
    }
}
