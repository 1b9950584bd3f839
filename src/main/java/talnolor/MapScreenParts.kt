/*
 * Builds the map screen's helpers: settings stores, the choice of renderer, the live map state,
 * and the layers that draw markers, lines and tiles onto a MapComponent. On each new view
 * lifetime, ViewLifecycleObserver puts a fresh component view in the container, attaches the
 * MapLayerManager's layers and the screen's observed sources to that owner, and then signals that
 * the map is ready. The layers read shared state from the manager (zoom level, camera, location)
 * and redraw on each change under a marker group name, so each redraw replaces that group's
 * earlier markers. The user's position comes from LocationRepository.Default, which the location
 * manager feeds while the view owner is started. Changes to the network layer are saved through
 * SettingsMap.
 */
package talnolor

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import de.talnolor.app.MainConfig
import de.talnolor.data.MapLayer
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.TileUrlProvider
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.component.MapMarker
import de.talnolor.maps.data.CameraState
import de.talnolor.maps.data.LiveMapConfiguration
import de.talnolor.maps.data.LiveMapProduct
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.pojo.MapMode
import de.talnolor.utils.livedata.Event
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable

/** The tile layers of the map configs are the layers that UrlTemplates resolves. */
typealias TileLayer = MapLayer

/** Config values set at run time, ahead of the app's config (UrlTemplates). */
object OverrideMap {
    @JvmField
    val overrides = HashMap<String, Any>()
}

/** The layer as the renderer loads it: placeholders filled, the scale for this screen's density. */
fun MapLayer.toTileUrlProvider(context: Context): TileUrlProvider {
    // Density is decided once and used twice, for the choice of template and for the scale
    // placeholder, so both agree; the template is resolved first, then the scale is replaced, then
    // the remaining tile variables are filled.
    val highDensity = isHighDensity(context)
    return TileUrlProvider(id, replaceTileVariables(replaceScale(resolveTemplateUrl(highDensity), highDensity)))
}

/** A store of settings, one shared preferences file. */
class SettingsMap(val preferences: SharedPreferences) {
    /**
     * Null when the key was never stored.
     */
    fun get(key: String): String? = preferences.getString(key, null)

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a
     * following get already sees the new value.
     */
    fun put(key: String, value: String) = preferences.edit().putString(key, value).apply()
}

object SettingsStorage {
    /**
     * Each call builds a new SettingsMap over the store with that name.
     */
    fun getMap(name: String) = SettingsMap(KeyValueStores.preferences(name))
}

/** The stored settings of a map (live map, mobility map), under the store's name. */
fun openMapSettings(configuration: MapConfiguration, name: String): SettingsMap = SettingsStorage.getMap(name)

/** Where an offline map's files lie. */
@Serializable
data class OfflineMapPath(val path: String)

object OfflineMapRegistry {
    // Offline map locations by key; empty until something assigns the map.
    var paths: Map<String, OfflineMapPath> = emptyMap()
}

/** The renderer that draws the maps: MAP_TYPE in the app's config (GOOGLE, HACON or MAPBOX). */
object MapComponentFactory {
    enum class MapType { GOOGLE, HACON, MAPBOX }

    class MapSettings(val mapType: MapType)

    /**
     * valueOf matches enum names exactly, so a configured value such as "google" in lower case
     * throws IllegalArgumentException; with no MAP_TYPE entry, GOOGLE is used.
     */
    fun getMapSettings() = MapSettings(MapType.valueOf(MainConfig.instance.getString("MAP_TYPE", "GOOGLE")))

    /** The renderer's component of that class, made for the configuration. */
    fun create(configuration: MapConfiguration, className: String): MapComponent =
        Class.forName(className).getConstructor(MapConfiguration::class.java).newInstance(configuration) as MapComponent
}

enum class TrainPositionMode(val value: Int) {
    CALC(0), REPORTED(1);

    companion object {
        /**
         * Looks modes up by their numeric value, so 1 gives REPORTED; a value with no mode gives
         * null from the map.
         */
        val byValue = values().associateBy { it.value }
    }
}

/**
 * Matches the enum name ignoring case: "reported" and "REPORTED" both give REPORTED, and any other
 * text gives null.
 */
fun parseTrainPositionMode(mode: String): TrainPositionMode? = TrainPositionMode.values().firstOrNull { it.name.equals(mode, true) }

data class LiveMapState(
    val name: String?,
    val trainPositionMode: TrainPositionMode,
    val networkLayerEnabled: Boolean,
    val products: List<LiveMapProduct>,
    val availability: Availability,
    val isEnabled: Boolean,
    val configuration: LiveMapConfiguration?
) {
    enum class Availability { Activated, NotAvailable }
}

data class MapFeatureProduct(val productClass: Int, val key: String)

data class MapFeatureItem(val id: String)

/** A kind of map features, such as TRAFFIC. */
data class MapFeatureCategory(val id: String)

data class MapFeature(val product: MapFeatureProduct?, val item: MapFeatureItem?, val isEnabled: Boolean, val category: MapFeatureCategory? = null)

data class MapFeatureGroup(val features: List<MapFeature>, val isActive: Boolean, val isLiveMapGroup: Boolean)

/** The mobility map's state: its feature groups, walk circles and map mode. */
typealias MapState = MobilityMapState

/** Follows a train on the live map, where the configuration allows it. */
class FollowTrainHandler(val component: MapComponent, val isEnabled: Boolean, val zoom: Float?)

/** Takes the touches on the map; a touch ends following a train. */
class MapTouchHandler(val context: Context, val component: MapComponent, val followTrainHandler: FollowTrainHandler)

/** Shows the network layer's tiles on the map, or takes them off, and reports the change. */
class NetworkLayerHandler(
    val context: Context,
    val layer: MapLayer,
    val selectionListener: NetworkLayerSelectionListener,
    val updateListener: NetworkLayerUpdateListener
) {
    var categories: Set<String> = emptySet()
        private set
    var radius = 0f

    fun setCategories(categories: HashSet<String>) {
        this.categories = categories
    }

    /**
     * Showing builds the tile URL provider afresh from the layer and applies it to the screen's
     * map; hiding removes the layer from the given component by its id. Either way, the new
     * visibility then goes to updateListener.
     */
    fun show(component: MapComponent, visible: Boolean) {
        // the map of the screen's current view shows the layer
        if (visible) TileLayerUpdater(selectionListener.screen).apply(layer.toTileUrlProvider(context)) else component.removeLayer(layer.id)
        updateListener(visible)
    }
}

/** Hears the selection of a line of the network layer on the screen's map. */
class NetworkLayerSelectionListener(val screen: MapScreen)

/** The network layer was shown or hidden: kept in the live map's settings when they persist. */
class NetworkLayerUpdateListener(val screen: MapScreen) : (Boolean) -> Unit {
    override fun invoke(visible: Boolean) {
        val configuration = screen.configuration
        // Only a persistent configuration with a name saves; for a configuration named "main",
        // "true" or "false" is stored under the key networklayer in the store
        // livemapsettings_main.
        if (configuration.saveSettingsPersistent && configuration.name != null) {
            openMapSettings(configuration, "livemapsettings_${configuration.name}").put("networklayer", visible.toString())
        }
    }
}

/** The map's content (flyouts of selected things) and its callbacks. */
class MapContentController(
    val context: Context,
    val viewModel: MapViewModel,
    val selectionCallback: ContentSelectionCallback,
    val updateCallback: ContentUpdateCallback,
    val dismissCallback: ContentDismissCallback
)

class ContentSelectionCallback(val kind: Int, val screen: MapScreen)

class ContentUpdateCallback(val screen: MapScreen)

class ContentDismissCallback(val kind: Int, val screen: MapScreen)

/** Once the map view is ready, the component follows the camera of the view model. */
class MapReadyObserver(val screen: MapScreen) : (Unit) -> Unit {
    override fun invoke(ready: Unit) {
        // The collection runs in the view lifecycle's scope, so it stops when that view is
        // destroyed; null camera states are skipped, and every later state moves the component's
        // camera.
        screen.viewLifecycleOwner.lifecycleScope.launch {
            screen.mapViewModel.cameraState.filterNotNull().collect { screen.component.moveCamera(it) }
        }
    }
}

/** The map commands (behaviours) given to the screen's view model. */
class MapBehaviorProvider(val screen: MapScreen) {
    /**
     * receiveAsFlow hands each command to a single collector, so commands are consumed once and
     * not replayed to every collector.
     */
    val behaviors: Flow<suspend (MapViewModel) -> Unit> = screen.mapViewModel.behaviors.receiveAsFlow()
}

/** Runs each map command on the view model, in order. */
class BehaviorCollector(val provider: MapBehaviorProvider, val viewModel: MapViewModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // The flag is set before collecting begins; collect then suspends for as long as the
        // channel stays open and the calling coroutine is active.
        viewModel.behaviorStarted = true
        // Commands run one after another: the next is taken only after the previous suspend call
        // returns.
        provider.behaviors.collect { it(viewModel) }
    }
}

/** A layer of the map's content, drawn on the component while the view lives. */
interface MapContentLayer {
    fun attach(owner: LifecycleOwner, component: MapComponent, manager: MapLayerManager)
}

/**
 * The map's layers: the configuration's base layer and the content layers added to it, attached
 * to each new map view.
 */
class MapLayerManager(
    val configuration: MapConfiguration,
    val zoomLevel: StateFlow<Float?>,
    val cameraState: StateFlow<CameraState?>,
    val location: LiveData<Location?>
) {
    val layers = mutableListOf<MapContentLayer>()

    fun addLayer(layer: MapContentLayer) {
        // Layers stay for the manager's lifetime, so each later view lifetime attaches all of them
        // again.
        layers.add(layer)
    }

    fun attach(context: Context, owner: LifecycleOwner, component: MapComponent) {
        // The base layer goes on before the content layers, which attach in the order they were
        // added.
        configuration.baseLayer?.let { component.updateLayer(it.toTileUrlProvider(context)) }
        layers.forEach { it.attach(owner, component, this) }
    }
}

/** Draws the markers of a live list (other values keep their source active only). */
class LiveDataLayer<T>(val data: LiveData<T>) : MapContentLayer {
    override fun attach(owner: LifecycleOwner, component: MapComponent, manager: MapLayerManager) {
        // Observing with the owner stops updates when the owner is destroyed. The group key comes
        // from this layer's identity hash code, so each LiveDataLayer has its own marker and line
        // groups, and a new list replaces only its own earlier items. A list that holds both
        // markers and lines is split between the two calls.
        data.observe(owner) { value ->
            if (value is List<*>) component.setMarkers("content${System.identityHashCode(this)}", value.filterIsInstance<MapMarker>())
            if (value is List<*>) component.setLines("content${System.identityHashCode(this)}", value.filterIsInstance<de.talnolor.maps.MapLine>())
        }
    }
}

/** The view model's markers, each list once. */
class MarkerFlow(markers: Flow<List<MapMarker>>) : Flow<List<MapMarker>> by markers.distinctUntilChanged()

/** The marker of the user's position, styled by the "userlocation" marker style at the map's zoom. */
class UserLocationLayer(val context: Context, val configuration: MapConfiguration, val userLocation: LiveData<Location?>) : MapContentLayer {
    override fun attach(owner: LifecycleOwner, component: MapComponent, manager: MapLayerManager) {
        // Position updates are tied to this owner's start and stop before observing, so the first
        // draw may already have a refreshed position.
        LocationRepository.Default.follow(context, owner)
        // The observer ignores the value it is given and reads the current location and zoom, so
        // both sources can trigger it. The style is picked for zoom 0 while the zoom is unknown,
        // and its size is scaled by density: size 12 on a density-2.0 screen draws a 24-pixel
        // marker. No position or no userlocation style clears the marker.
        val draw = Observer<Any?> {
            val location = userLocation.value
            val style = configuration.markerStyles?.getStyle("userlocation", manager.zoomLevel.value ?: 0f)
            val density = context.resources.displayMetrics.density
            component.setMarkers("userlocation", if (location == null || style == null) emptyList() else
                listOf(MapMarker(location.latitude, location.longitude, null, (style.size * density).toInt())))
        }
        userLocation.observe(owner, draw)
        // Zoom changes also redraw; the coroutine ends with the owner's lifecycle scope.
        owner.lifecycleScope.launch { manager.zoomLevel.collect { draw.onChanged(it) } }
    }
}

/**
 * Circles of 5, 10 and 15 minutes' walk (80 m a minute) around the user's position, while walk
 * circles are configured and switched on.
 */
class WalkCircleLayer(val configuration: MapConfiguration, val zoomLevel: StateFlow<Float?>, val walkCircleState: StateFlow<Boolean>) : MapContentLayer {
    override fun attach(owner: LifecycleOwner, component: MapComponent, manager: MapLayerManager) {
        val draw = Observer<Any?> {
            val location = manager.location.value
            // Circles show only when all three conditions hold; otherwise the walkcircles group is
            // set empty, which clears any earlier circles.
            val shown = configuration.walkCircles?.isEnabled == true && walkCircleState.value && location != null
            // The radii are 400, 800 and 1200 metres, labelled "5 min", "10 min" and "15 min".
            component.setMarkers("walkcircles", if (!shown) emptyList() else listOf(5, 10, 15).map { minutes ->
                MapMarker(location!!.latitude, location.longitude, "$minutes min", metresToPixels(minutes * 80.0, location.latitude))
            })
        }
        manager.location.observe(owner, draw)
        // The state flow and the zoom flow also trigger a redraw, since the diameter depends on
        // the zoom.
        owner.lifecycleScope.launch { walkCircleState.collect { draw.onChanged(it) } }
        owner.lifecycleScope.launch { zoomLevel.collect { draw.onChanged(it) } }
    }

    /** The circle's diameter in pixels at the map's zoom (256-pixel tiles). */
    private fun metresToPixels(radius: Double, latitude: Double): Int {
        // The zoom-0 figure is scaled by the cosine of the latitude and halves with each zoom
        // level; an unknown zoom counts as 0. At latitude 60 and zoom 15: 156543.03 × 0.5 / 32768
        // ≈ 2.389 metres per pixel.
        val metresPerPixel = 156543.03 * Math.cos(Math.toRadians(latitude)) / Math.pow(2.0, (zoomLevel.value ?: 0f).toDouble())
        // The diameter is twice the radius: for the 5-minute circle in that case, 800 / 2.389 ≈
        // 334.9, truncated to 334 pixels.
        return (2 * radius / metresPerPixel).toInt()
    }
}

/** The map view of a new view lifetime: the component's view, its layers, then "map ready". */
class ViewLifecycleObserver(val screen: MapScreen, val configuration: MapConfiguration) : Observer<LifecycleOwner?> {
    override fun onChanged(value: LifecycleOwner?) {
        // A null owner means the view is gone; nothing is drawn until the next view lifetime.
        val owner = value ?: return
        val container = screen.mapContainer
        // Clearing first leaves exactly one map view in the container after each new lifetime.
        container.removeAllViews()
        container.addView(screen.component.createView(screen.requireContext()))
        // Clicking a marker without a location does nothing; any other marker sets the flyout
        // location in the view model.
        screen.component.setOnMarkerClickListener { marker -> marker.location?.let { screen.mapViewModel.flyoutLocation.value = it } }
        screen.layerManager.attach(screen.requireContext(), owner, screen.component)
        screen.observedSources.forEach { it.attach(owner, screen.component, screen.layerManager) }
        // The network layer follows the live map state only while the configuration enables it;
        // otherwise each state change calls show with false.
        screen.mapViewModel.liveMapStateData.observe(owner) { state ->
            screen.networkLayerHandler?.show(screen.component, state.networkLayerEnabled && configuration.networkLayer?.isEnabled == true)
        }
        // Posted last, after the view, layers and observers are in place, so whatever reacts to
        // map readiness finds the map complete.
        screen.componentViewModel.onMapReady.value = Event(Unit)
    }
}

/** The device's position, from the location manager's GPS and network providers. */
class LocationRepository {
    /**
     * Shared by refresh, by the listener in follow and by the layers that observe it; setting its
     * value requires the main thread.
     */
    val location = MutableLiveData<Location?>()

    /** The last known position (also kept as the current one), or null when none is known. */
    @SuppressLint("MissingPermission")
    fun refresh(context: Context): Location? {
        val manager = context.getSystemService(LocationManager::class.java)
        // Providers whose lookup throws SecurityException or that have no fix are dropped, and the
        // newest fix by time wins: a GPS fix at time 1000 and a network fix at 5000 give the
        // network fix.
        val last = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).mapNotNull { provider ->
            try {
                manager.getLastKnownLocation(provider)
            } catch (e: SecurityException) {
                null
            }
        }.maxByOrNull { it.time }
        if (last != null) location.value = last
        // With no fix at all, the position held earlier (possibly null) is returned and the
        // LiveData stays unchanged.
        return last ?: location.value
    }

    /** Updates the position while the owner is started. */
    @SuppressLint("MissingPermission")
    fun follow(context: Context, owner: LifecycleOwner) {
        val manager = context.getSystemService(LocationManager::class.java)
        // The listener runs on the main looper passed below, which lets it set the LiveData value
        // directly.
        val listener = LocationListener { location.value = it }
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                // Refreshing first gives a last known position at once, before GPS delivers its
                // first fix.
                refresh(context)
                try {
                    // Updates come at most every 1000 ms, with no minimum distance.
                    manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, listener, Looper.getMainLooper())
                } catch (e: Exception) {
                    // no permission or no GPS: the last known position stays
                }
            }

            override fun onStop(owner: LifecycleOwner) {
                // Updates stop while the owner is stopped; onStart requests them again.
                manager.removeUpdates(listener)
            }
        })
    }

    companion object {
        /**
         * The instance that UserLocationLayer follows.
         */
        val Default = LocationRepository()
    }
}
