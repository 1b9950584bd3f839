package de.talnolor.map.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import de.talnolor.maps.component.MapMarker
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.data.CameraState
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.pojo.MapMode
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import talnolor.LiveMapState
import talnolor.LocationRepository
import talnolor.MapState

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
    val overlayHiddenEvent = MutableLiveData<Boolean>()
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

    /** Zooms to the current position when asked and one is known, else to the configured default. */
    fun zoomTo(builder: ZoomPositionBuilder) {
        val position = if (builder.zoomCurrentPosition()) LocationRepository.Default.refresh(getApplication()) else null
        val default = mapConfiguration?.defaultCamera
        if (position != null) {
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
}
