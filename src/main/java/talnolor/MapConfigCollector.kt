/*
 * Applies one map configuration to the screen by filling its fields in a set order. It stores the
 * configuration, builds the layer manager, restores offline map paths and creates the map
 * component chosen by the map settings. Next come the handlers and controllers that need that
 * component. It then derives live-map and mobility-map state from the configuration plus any
 * persisted settings, and seeds the view model only where it holds nothing yet. Finally it starts
 * behavior collection once, handles the first zoom and registers layers on the layer manager. All
 * state is shared through the screen's fields and its view model.
 */
package talnolor

import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope

import de.talnolor.map.viewmodel.ViewModelUtils
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.utils.livedata.observeEvent

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

internal class MapConfigCollector(
    private val screen: MapScreen
) : FlowCollector<MapConfiguration> {

    override suspend fun emit(value: MapConfiguration) {
        screen.configuration = value
        screen.suppressRouteDraw = true
        // Reads screen.configuration, so the assignment above must come first.
        screen.layerManager = MapLayerManager(
            screen.configuration,
            screen.mapViewModel.zoomLevel,
            screen.mapViewModel.cameraState,
            LocationRepository.Default.location
        )
        // Restore the stored offline map paths; unreadable stored data is ignored
        try {
            val offlineSettings = SettingsStorage.getMap("offlinesettings")
            // If the key is missing or holds an empty string, OfflineMapRegistry keeps whatever
            // paths it had before.
            if (offlineSettings.preferences.contains("offlinepaths")) {
                val offlinePaths = offlineSettings.get("offlinepaths")
                if (offlinePaths != null && offlinePaths.length > 0) {
                    OfflineMapRegistry.paths = Json.decodeFromString(
                        MapSerializer(String.serializer(), OfflineMapPath.serializer()),
                        offlinePaths
                    )
                }
            }
        } catch (e: Exception) {
        }
        screen.configuration = value
        // The ordinal picks a component class name: 1 gives the Hacon component, 2 the Mapbox one,
        // and any other value the Google one.
        screen.component = when (MapComponentFactory.getMapSettings().mapType.ordinal) {
            1 -> MapComponentFactory.create(value, "de.talnolor.haconmap.component.HaconMapComponent")
            2 -> MapComponentFactory.create(value, "de.talnolor.mapboxmap.component.MapboxMapComponent")
            else -> MapComponentFactory.create(value, "de.talnolor.googlemap.component.GoogleMapComponent")
        }
        // Needs the component created just above. Follow-train stays off when there is no live map
        // configuration, and it starts at the zoom level current at this moment.
        screen.followTrainHandler = FollowTrainHandler(
            screen.component,
            value.liveMapConfiguration?.isFollowTrainEnabled ?: false,
            screen.mapViewModel.zoomLevel.value
        )
        screen.touchHandler = MapTouchHandler(screen.requireContext(), screen.component, screen.followTrainHandler)
        // Null when the configuration has no network layer. Otherwise the handler is limited to
        // the single "network" category with a radius of 500f.
        screen.networkLayerHandler = value.networkLayer?.let { networkLayer ->
            NetworkLayerHandler(
                screen.requireContext(),
                networkLayer,
                NetworkLayerSelectionListener(screen),
                NetworkLayerUpdateListener(screen)
            ).apply {
                setCategories(HashSet(listOf("network")))
                radius = 500f
            }
        }
        screen.contentController = MapContentController(
            screen.requireContext(),
            screen.mapViewModel,
            ContentSelectionCallback(0, screen),
            ContentUpdateCallback(screen),
            ContentDismissCallback(0, screen)
        )
        screen.componentViewModel.onMapReady.observeEvent(screen, observer = MapReadyObserver(screen))

        val liveMapViewModel = screen.mapViewModel
        val liveMapConfiguration = value.liveMapConfiguration
        val liveMapState = if (liveMapConfiguration != null) {
            val name = value.name
            val isEnabled = liveMapConfiguration.isEnabled
            val availability = if (liveMapConfiguration.isActivated) {
                LiveMapState.Availability.Activated
            } else {
                LiveMapState.Availability.NotAvailable
            }
            val networkLayerEnabled = value.networkLayer?.isEnabled ?: true
            // Looks only in the first live-map feature group and takes its first feature whose
            // product class matches. A feature without a product counts as class 0. For example, a
            // matching feature with isEnabled false disables the product, and with no match the
            // product keeps its own flag.
            val products = liveMapConfiguration.products.map { product ->
                // The live map group of the mobility map decides the initial state of a product
                val feature = value.mobilityMapConfiguration
                    ?.featureGroups
                    ?.firstOrNull { it.isLiveMapGroup }
                    ?.features
                    ?.firstOrNull { product.productClass == (it.product?.productClass ?: 0) }
                product.copy(isEnabled = feature?.isEnabled ?: product.isEnabled)
            }
            // An empty mode list, or a first entry that parseTrainPositionMode turns into null,
            // falls back to CALC.
            val trainPositionMode = liveMapConfiguration.trainPositionModes.firstOrNull()
                ?.let { parseTrainPositionMode(it) }
                ?: TrainPositionMode.CALC
            var state = LiveMapState(
                name,
                trainPositionMode,
                networkLayerEnabled,
                products,
                availability,
                isEnabled,
                liveMapConfiguration
            )
            // Stored values override the configured ones only when persistence is on and the map
            // has a name. The key includes the name, so each named map keeps separate settings,
            // and any missing entry falls back to the value computed above.
            if (value.saveSettingsPersistent && name != null) {
                val settings = openMapSettings(value, "livemapsettings_$name")
                val savedEnabled = settings.get("livemapenabled")?.toBoolean() ?: isEnabled
                // Stored as an integer and looked up in TrainPositionMode.byValue. A non-numeric
                // or unknown number keeps the configured mode.
                val savedMode = settings.get("zugposmode")
                    ?.toIntOrNull()
                    ?.let { TrainPositionMode.byValue[it] }
                    ?: trainPositionMode
                val savedNetworkLayer = settings.get("networklayer")?.toBoolean() ?: networkLayerEnabled
                val productBits = settings.get("productbits")
                // The stored list is split on "|", and a product is enabled only if its bit
                // appears in it. For example, "1|4" enables the products with bits "1" and "4" and
                // disables all others, whatever the configuration says.
                val savedProducts = if (productBits != null) {
                    val bits = productBits.split("|")
                    products.map { it.copy(isEnabled = bits.contains(it.productBit)) }
                } else {
                    products
                }
                state = state.copy(
                    trainPositionMode = savedMode,
                    networkLayerEnabled = savedNetworkLayer,
                    products = savedProducts,
                    isEnabled = savedEnabled
                )
            }
            state
        } else {
            // Without a live map configuration the state is disabled and NotAvailable with no
            // products. The network layer flag still follows the configuration, and is true when
            // there is no network layer.
            LiveMapState(
                value.name,
                TrainPositionMode.CALC,
                value.networkLayer?.isEnabled ?: true,
                emptyList(),
                LiveMapState.Availability.NotAvailable,
                false,
                null
            )
        }
        val liveMapStateData = liveMapViewModel.liveMapStateData
        // Seeds only an empty LiveData, so state the view model already holds is kept when a
        // configuration is applied again.
        if (liveMapStateData.value == null) {
            ViewModelUtils.setValue(liveMapStateData, liveMapState)
        }

        val mobilityMapViewModel = screen.mapViewModel
        // A mobility map configuration that is present but disabled is treated like none.
        val mobilityMapConfiguration = value.mobilityMapConfiguration?.takeIf { it.isEnabled }
        val mapState = if (mobilityMapConfiguration != null) {
            var state = MapState(
                mobilityMapConfiguration.featureGroups,
                value.walkCircles?.isEnabled ?: false,
                value.getDefaultMapMode(null)
            )
            if (value.saveSettingsPersistent) {
                val settings = openMapSettings(value, "mobilitymapsettings")
                // A comma-separated list of booleans, one per group index. "true,false" makes
                // group 0 active and group 1 inactive, while groups past the list keep their own
                // isActive. Any text other than "true" counts as false.
                val groupStates = settings.get("group_state")
                    ?.split(",")
                    ?.map { it.toBoolean() }
                    ?: emptyList()
                // Entries look like "key#bool", separated by commas. The key is the feature's
                // product key, or else its item id. Features with no stored entry keep their
                // isEnabled.
                val featureStates = settings.get("featurelist")
                    ?.takeIf { it.isNotEmpty() }
                    ?.split(",")
                    ?.map { it.split("#") }
                    ?.associate { it[0] to it[1].toBoolean() }
                    ?: emptyMap()
                val featureGroups = state.featureGroups.mapIndexed { index, group ->
                    val features = group.features.map { feature ->
                        val key = feature.product?.key ?: feature.item?.id
                        feature.copy(isEnabled = featureStates[key] ?: feature.isEnabled)
                    }
                    group.copy(features = features, isActive = groupStates.getOrNull(index) ?: group.isActive)
                }
                // The stored walk-circle flag and the stored mode replace the defaults. The stored
                // mode is passed through getDefaultMapMode.
                state = MapState(
                    featureGroups,
                    settings.get("walk_circles_enabled")?.toBoolean() ?: state.walkCirclesEnabled,
                    value.getDefaultMapMode(settings.get("currentmode"))
                )
            }
            state
        } else {
            MapState(emptyList(), false, value.getDefaultMapMode(null))
        }
        // Sets the mode only when none has been chosen yet, so an earlier choice survives a new
        // configuration.
        if (mobilityMapViewModel.mapModeData.value?.mode == null) {
            mobilityMapViewModel.setMapMode(mapState.currentMode)
        }
        val mapStateData = mobilityMapViewModel.mapStateData
        if (mapStateData.value == null) {
            ViewModelUtils.setValue(mapStateData, mapState)
        }

        val zoomViewModel = screen.mapViewModel
        val behaviorProvider = MapBehaviorProvider(screen)
        // The flag keeps collection from being launched twice. It runs in viewModelScope, not in
        // this collect, so cancelling this emit through collectLatest does not stop it.
        if (!zoomViewModel.behaviorStarted) {
            zoomViewModel.viewModelScope.launch {
                BehaviorCollector(behaviorProvider, zoomViewModel)(this)
            }
        }
        zoomViewModel.prepareZoom()
        // Runs only when no zoom is pending. The default zoom wins over zooming to the position. A
        // position zoom happens only if the configuration enables initial current-position zoom,
        // and otherwise falls back to the default zoom. With neither flag set, no zoom is made.
        if (zoomViewModel.pendingZoom == null) {
            if (zoomViewModel.zoomToDefaultOnStart) {
                zoomViewModel.zoomToDefault()
            } else if (zoomViewModel.zoomToPositionOnStart) {
                val config = zoomViewModel.mapConfiguration
                if (config != null && config.isInitialZoomCurrentPositionEnabled) {
                    val builder = ZoomPositionBuilder().setZoomCurrentPosition(true)
                    // The builder is remembered before zooming so the same request is stored as
                    // well as carried out.
                    zoomViewModel.rememberZoom(builder)
                    zoomViewModel.zoomTo(builder)
                } else {
                    zoomViewModel.zoomToDefault()
                }
            }
        }
        // These layers go into the layer manager built at the start of this method.
        screen.layerManager.addLayer(UserLocationLayer(screen.requireContext(), value, screen.mapViewModel.userLocation))
        screen.layerManager.addLayer(LiveDataLayer(MarkerFlow(screen.mapViewModel.markers).asLiveData()))
        screen.layerManager.addLayer(LiveDataLayer(screen.mapViewModel.lines.asLiveData()))
        screen.layerManager.addLayer(
            WalkCircleLayer(screen.configuration, screen.mapViewModel.zoomLevel, screen.mapViewModel.walkCircleState)
        )
        screen.layerManager.addLayer(screen.mobilityLayer)
        // Overlays and the visible region go into observedSources rather than the layer manager.
        // The region is debounced by 1000 ms, so a value passes only after a second without
        // change.
        screen.observedSources.add(LiveDataLayer(screen.mapViewModel.overlays.asLiveData()))
        screen.observedSources.add(LiveDataLayer(screen.mapViewModel.visibleRegion.debounce(1000L).asLiveData()))
        // Each new view lifecycle owner is handled by an observer that is given this
        // configuration.
        screen.viewLifecycleOwnerLiveData.observe(screen, ViewLifecycleObserver(screen, value))
    }
}
