package de.talnolor.map.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import de.talnolor.model.Connection
import de.talnolor.model.Location
import de.talnolor.utils.livedata.Event
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import de.talnolor.model.DetailedSection
import de.talnolor.model.LineSegment
import talnolor.EventOverlay
import talnolor.FlyoutContent
import talnolor.FlyoutEntry
import talnolor.FlyoutState
import talnolor.Section
import de.talnolor.maps.LocationParams
import de.talnolor.maps.MapLine
import de.talnolor.maps.component.MapMarker
import de.talnolor.maps.data.MapData
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.data.CameraState
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.pojo.MapMode
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import talnolor.LiveMapState
import talnolor.LocationRepository
import talnolor.MapState
import talnolor.NoServiceArea
import talnolor.ServiceArea
import de.talnolor.maps.LocationParamsType

/** The map mode that the user or the configuration chose. */
data class MapModeData(val mode: MapMode?)

/**
 * The state of one map screen, kept across its view's lifetimes: camera, zoom, markers, the live
 * and mobility map states, and the map commands (behaviours) waiting to run.
 */
class MapViewModel(application: Application) : AndroidViewModel(application) {
    val cameraState = MutableStateFlow<CameraState?>(null)
    val zoomLevel = MutableStateFlow<Float?>(null)
    val visibleRegion = MutableStateFlow<CameraState?>(null)
    val markers = MutableStateFlow<List<MapMarker>>(emptyList())
    val overlays = MutableStateFlow<List<MapMarker>>(emptyList())
    val walkCircleState = MutableStateFlow(false)
    val userLocation get() = LocationRepository.Default.location

    val liveMapStateData = MutableLiveData<LiveMapState>()
    val mapStateData = MutableLiveData<MapState>()
    val mapModeData = MutableLiveData<MapModeData>()
    @JvmField val overlayHiddenEvent = MutableLiveData<Boolean>()
    val overlayShown = MutableLiveData(true)

    /** Map commands in the order they were given; the screen runs them once its map is configured. */
    val behaviors = Channel<suspend (MapViewModel) -> Unit>(Channel.UNLIMITED)
    var behaviorStarted = false

    var mapConfiguration: MapConfiguration? = null
    var pendingZoom: ZoomPositionBuilder? = null
    var lastZoom: ZoomPositionBuilder? = null
    var zoomToDefaultOnStart = false
    var zoomToPositionOnStart = true

    fun setMapMode(mode: MapMode) {
        ViewModelUtils.setValue(mapModeData, MapModeData(mode))
    }

    fun setOverlayShown(shown: Boolean) {
        ViewModelUtils.update(overlayShown, shown)
    }

    /** A camera that is already placed (a view model that outlived its view) keeps its place. */
    fun prepareZoom() {
        if (cameraState.value != null) {
            zoomToDefaultOnStart = false
            zoomToPositionOnStart = false
        }
    }

    fun rememberZoom(builder: ZoomPositionBuilder) {
        lastZoom = builder
    }

    fun zoomToDefault() {
        mapConfiguration?.let { moveCamera(it.defaultCamera) }
    }

    /**
     * Zooms to the builder's bounds (their centre) when it has some, else to the current position when
     * asked and one is known, else to the configured default.
     */
    fun zoomTo(builder: ZoomPositionBuilder) {
        val position = if (builder.zoomCurrentPosition()) LocationRepository.Default.refresh(getApplication()) else null
        val default = mapConfiguration?.defaultCamera
        val bounds = builder.bounds()
        if (bounds.isNotEmpty()) {
            moveCamera(CameraState(bounds.map { it.latitude }.average(), bounds.map { it.longitude }.average(), maxOf(default?.zoom ?: 0f, 12f)))
        } else if (position != null) {
            moveCamera(CameraState(position.latitude, position.longitude, maxOf(default?.zoom ?: 0f, 15f)))
        } else {
            zoomToDefault()
        }
    }

    fun moveCamera(camera: CameraState) {
        cameraState.value = camera
        zoomLevel.value = camera.zoom
        visibleRegion.value = camera
    }

    // The connection that the map shows (the connection details draw it, stop by stop, as markers).
    val flyoutLocation = MutableLiveData<Location?>()
    val flyoutContent = MutableLiveData<Any?>()
    val selectedConnection = MutableLiveData<Connection?>()
    val previewEvent = MutableLiveData<Event<Connection>>()
    /** The route lines on the map, and the map data (markers and lines) of each thing shown. */
    val lines = MutableStateFlow<List<MapLine>>(emptyList())
    private val shownMapData = LinkedHashMap<Any, MapData>()

    fun setSelectedConnection(connection: Connection?) {
        selectedConnection.value = connection
    }

    /** Shows the content in the map's flyout (in the state given, else collapsed); null closes it. */
    fun showFlyout(content: Any?, state: FlyoutState? = null) {
        flyoutState = state
        flyoutContent.value = content
    }

    var flyoutState: FlyoutState? = null
    /** The flyout that shows again once another one closes, and the flyout's side padding. */
    var initialFlyoutEntry: FlyoutEntry? = null
    val flyoutPadding = MutableLiveData<Int>()
    /** The map data that the map commands selected. */
    val selectedMapData = MutableLiveData<MapData?>()

    fun setInitialFlyout(entry: FlyoutEntry) {
        initialFlyoutEntry = entry
    }

    fun setFlyoutPadding(padding: Int) {
        flyoutPadding.value = padding
    }

    fun applyZoom(builder: ZoomPositionBuilder) = zoomTo(builder)

    /** Zooms to the map data's locations. */
    fun zoom(mapData: MapData, animated: Boolean) {
        zoomTo(ZoomPositionBuilder().setBoundsValue(*mapData.locations.mapNotNull { it.location.point }.toTypedArray()))
    }

    /** Zooms to the section's route line, else to its departure and arrival. */
    fun zoomOnSection(section: Section, animated: Boolean, padding: Int?) {
        val points = section.polylines.flatMap { it.points.orEmpty() }.ifEmpty { listOfNotNull(section.departure.location.point, section.arrival.location.point) }
        zoomTo(ZoomPositionBuilder().setBoundsValue(*points.toTypedArray()))
    }

    /** Selects the location: its flyout opens. */
    fun select(location: Location, animated: Boolean) {
        flyoutLocation.value = location
    }

    /** Zooms to the walk of the shown connection that starts at the point. */
    fun selectCurrentFootwalkSection(startPoint: LineSegment) {
        selectedConnection.value?.sections?.firstOrNull { !it.isJourney && it.departure.location.point == startPoint }?.let { zoomOnSection(it, true, null) }
    }

    /** The way of one section of the connection in the flyout, the map zoomed to it when asked. */
    fun showDirectionsFlyout(connection: Connection, focusedSection: DetailedSection, removeOnClose: Boolean, useFollowMode: Boolean, recenterOnOpen: Boolean) {
        if (recenterOnOpen) zoomOnSection(focusedSection, true, null)
        showFlyout(FlyoutContent.Directions(connection, focusedSection, removeOnClose, useFollowMode), FlyoutState.HALF_EXPANDED)
    }

    /** Draws a connection or events' locations (once; shown ones keep their map data); null for other things. */
    fun addToMapAsync(item: Any): Deferred<MapData?> = viewModelScope.async {
        shownMapData[item] ?: when (item) {
            is Connection -> MapData.from(getApplication(), item, true, true)
            is EventOverlay -> MapData(locations = item.locations.flatMap { MapData.createForLocation(getApplication(), it, LocationParamsType.NORMAL, true).locations })
            else -> null
        }?.also { addMapData(item, it) }
    }

    /** Puts the thing's map data (markers and route lines) on the map in place of its earlier ones. */
    private fun addMapData(item: Any, mapData: MapData) {
        removeMapData(item)
        shownMapData[item] = mapData
        markers.value = markers.value + mapData.locations.map(::toMarker)
        lines.value = lines.value + mapData.mapShapes.filterIsInstance<MapLine>()
    }

    private fun removeMapData(item: Any?) {
        item?.let { shownMapData.remove(it) }?.let { old ->
            markers.value = markers.value - old.locations.map(::toMarker).toSet()
            lines.value = lines.value - old.mapShapes.filterIsInstance<MapLine>().toSet()
        }
    }

    /** The live map's filter (available when the configuration makes it filterable), whether it is on, and whether the live map shows. */
    val liveMapFilterState = MutableLiveData<LiveMapFilterState?>()
    val liveMapFilterActive = MutableLiveData(false)
    val liveMapVisible = MutableLiveData(false)
    /** A station's or another location's flyout showed its content. */
    val stationSelected = MutableLiveData<Event<Unit>>()
    val locationSelected = MutableLiveData<Event<Unit>>()
    val serviceArea = MutableLiveData<ServiceArea>(NoServiceArea)

    fun setServiceArea(area: ServiceArea) {
        setLiveDataValue(serviceArea, area)
    }

    /** Puts the location's marker on the map, moves the camera to it and opens its flyout. */
    fun showLocation(location: Location) {
        val mapData = MapData.createForLocation(getApplication(), location, LocationParamsType.NORMAL, true)
        addMapData(location, mapData)
        location.point?.let { moveCamera(CameraState(it.latitude, it.longitude, maxOf(mapConfiguration?.defaultCamera?.zoom ?: 0f, 15f))) }
        flyoutLocation.value = location
    }

    /** Removes the connection's markers and route from the map. */
    fun removeFromMap(connection: Connection?): Deferred<Unit> {
        removeMapData(connection)
        return CompletableDeferred(Unit)
    }

    /** Draws the connection (its route and markers, MapData) in place of the previous one and zooms to it. */
    fun replaceConnection(previous: Connection?, connection: Connection, style: Any?, onClick: (() -> Unit)?): Job = viewModelScope.launch {
        removeFromMap(previous)
        val mapData = MapData.from(getApplication(), connection, true, true)
        addMapData(connection, mapData)
        zoom(mapData, false)
    }

    private fun toMarker(params: LocationParams): MapMarker {
        val point = params.location.point!!
        return MapMarker(point.latitude, point.longitude, params.location.name, params.iconBitmap?.width ?: 1, params.location)
    }

    /** Shows the connection in a preview map: drawn, then the preview's callback told. */
    fun showConnection(connection: Connection, shown: Connection, actionCallback: Any?, previewCallback: ((Connection) -> Unit)?) {
        replaceConnection(null, shown, null, null)
        previewEvent.value = Event(shown)
        previewCallback?.invoke(shown)
    }

    companion object {
        const val ARG_VIEWMODEL_SCOPE = "de.talnolor.map.ARG_VIEWMODEL_SCOPE"

        /** The arguments that put a map's view model into the named scope of its activity. */
        @JvmStatic
        fun scopeArguments(scope: String): Bundle = Bundle().apply { putString(ARG_VIEWMODEL_SCOPE, scope) }

        /** The fragment's map view model: the one of the arguments' scope in its activity, else its own. */
        @JvmStatic
        fun forFragment(fragment: Fragment, arguments: Bundle?): MapViewModel {
            val factory = ViewModelProvider.AndroidViewModelFactory(fragment.requireActivity().application)
            val scope = arguments?.getString(ARG_VIEWMODEL_SCOPE)
            return if (scope != null) ViewModelProvider(fragment.requireActivity(), factory)[scope, MapViewModel::class.java]
            else ViewModelProvider(fragment, factory)[MapViewModel::class.java]
        }
    }
}

data class LiveMapFilterState(val available: Boolean)

/** Sets the value on the main thread, else posts it. */
fun <T> setLiveDataValue(data: MutableLiveData<T>, value: T) = ViewModelUtils.setValue(data, value)

/** Tells the event's observers that it happened. */
fun triggerEvent(data: MutableLiveData<Event<Unit>>) = ViewModelUtils.setValue(data, Event(Unit))

object MapViewModelUtils {
    /** Sets the value on the main thread, else posts it. */
    @JvmStatic
    fun <T> update(data: MutableLiveData<T>, value: T) {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) data.value = value else data.postValue(value)
    }
}
