package talnolor

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import core.app.maps.layer.LayerController
import core.app.maps.overlay.OverlayManager
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.map.viewmodel.ViewModelUtils
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.component.MapMarker
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.flyout.Flyout
import de.talnolor.maps.flyout.HostLifecycleObserver
import de.talnolor.maps.screen.BasicMapScreen
import de.talnolor.maps.view.DefaultMapContent
import de.talnolor.maps.view.MapMaterialBottomSheet
import de.talnolor.utils.ExtendedGestureDetector
import de.talnolor.utils.livedata.Event
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import androidx.activity.result.contract.ActivityResultContracts
import de.talnolor.model.Location
import kotlinx.coroutines.launch

/** Tells the screen that its map view is ready. */
class ComponentViewModel : ViewModel() {
    val onMapReady = MutableLiveData<Event<Unit>>()
}

/**
 * The map screen: the map of the configuration that carries its tag (MapConfiguration.forTag),
 * applied by LifecycleCollector through MapConfigCollector, drawn by the map component. A tag
 * that no map config carries shows a message instead. The flyout above the map shows the content
 * of a selected thing while the screen's view is started.
 */
open class MapScreen : BasicMapScreen() {
    lateinit var configuration: MapConfiguration
    var suppressRouteDraw = false
    lateinit var layerManager: MapLayerManager
    lateinit var component: MapComponent
    lateinit var followTrainHandler: FollowTrainHandler
    lateinit var touchHandler: MapTouchHandler
    var networkLayerHandler: NetworkLayerHandler? = null
    lateinit var contentController: MapContentController
    /** The map view's place, and the flyout above it. */
    lateinit var mapContainer: FrameLayout
    lateinit var flyout: Flyout
    /** The map's controls over the map (its overlay), hidden by a downward drag of the map. */
    lateinit var controls: FrameLayout
    val mobilityLayer = LiveDataLayer(MutableLiveData<List<MapMarker>>(emptyList()))
    val observedSources = mutableListOf<LiveDataLayer<*>>()
    val mapViewModel: MapViewModel by lazy { MapViewModel.forFragment(this, arguments) }
    val componentViewModel: ComponentViewModel by lazy { ViewModelProvider(this)[ComponentViewModel::class.java] }
    /** The position permission's request; its answer goes to the shown flyout. */
    val permissionLauncher: PermissionRequestLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        (flyout.currentProvider as? MapFlyoutProvider)?.onPermissionStateChange(result)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = MapConfiguration.forTag(requireContext(), requireArguments().getString(ARG_TAG, "")) ?: return
        mapViewModel.mapConfiguration = config
        mapConfiguration = config
        lifecycleScope.launch { LifecycleCollector(this@MapScreen, flowOf(config), this@MapScreen)(this) }
        // a link's map: the location that it shows
        linkConfig.value?.let { planner ->
            linkConfig.value = null
            planner.getLocationToShow()?.let { location -> mapViewModel.behaviors.trySend { it.showLocation(location) } }
            planner.getPositionToZoom()?.let { mapViewModel.behaviors.trySend(MapBehaviour.Zoom(it)::setup) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // a vertical drag of the map decides whether its controls (the overlay) show
        mapContainer = object : FrameLayout(requireContext()) {
            val gestures = ExtendedGestureDetector(context, TouchScrollListener(this, mapViewModel))
            override fun dispatchTouchEvent(event: MotionEvent): Boolean {
                gestures.onTouchEvent(event)
                return super.dispatchTouchEvent(event)
            }
        }
        if (mapViewModel.mapConfiguration == null) {
            mapContainer.addView(TextView(requireContext()).apply {
                setText(R.string.haf_map_not_available)
                gravity = Gravity.CENTER
            })
        }
        flyout = Flyout(requireContext())
        controls = FrameLayout(requireContext())
        return FrameLayout(requireContext()).apply {
            addView(mapContainer)
            addView(controls)
            if (mapConfiguration != null) {
                controls.addView(Button(requireContext()).apply {
                    id = R.id.button_map_layers
                    setText(R.string.haf_map_layers)
                    setOnClickListener { openLayerSheet() }
                }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
                controls.addView(Button(requireContext()).apply {
                    id = R.id.button_map_position
                    setText(R.string.haf_map_position)
                    setOnClickListener { zoomToPosition() }
                }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.START))
            }
            addView(flyout)
        }
    }

    /** The layer sheet: the live map and the network layer as the live map state has them. */
    fun openLayerSheet() {
        val state = mapViewModel.liveMapStateData.value
        val host = OverlayManager.Host(OverlayManager.Settings(configuration.saveSettingsPersistent))
        host.active = viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        val network = configuration.networkLayer?.let { LayerController(requireContext(), configuration.name ?: "", ::setNetworkLayerVisible) }
        network?.visible = state?.networkLayerEnabled == true
        overlayManager = OverlayManager(host, network) { mapViewModel.liveMapStateData.value?.let { ViewModelUtils.setValue(mapViewModel.liveMapStateData, it) } }
        overlayManager.liveMapEnabled = state?.isEnabled == true
        BottomSheetDialog(requireContext()).apply {
            setContentView(MapMaterialBottomSheet(context).also { sheet ->
                sheet.mapScreen = this@MapScreen
                sheet.setOnCloseClickListener { dismiss() }
            })
        }.show()
    }

    /** The map's renderer of the current view. */
    fun getMap(): MapComponent = component

    /** The position button: the camera to the last known position, else to the map's default camera. */
    fun zoomToPosition() {
        val renderer = component as? CameraUpdateCallback ?: return
        val builder = ZoomPositionBuilder().setZoomCurrentPosition(true).apply { zoom = 15f }
        MapZoomController(builder, configuration.defaultCamera).zoom(requireContext(), null, renderer, mapContainer.width, mapContainer.height)
    }

    override fun refreshLiveMap() {
        mapViewModel.liveMapStateData.value?.let { ViewModelUtils.setValue(mapViewModel.liveMapStateData, it.copy(isEnabled = overlayManager.liveMapEnabled)) }
    }

    private fun setNetworkLayerVisible(visible: Boolean) {
        mapViewModel.liveMapStateData.value?.let { ViewModelUtils.setValue(mapViewModel.liveMapStateData, it.copy(networkLayerEnabled = visible)) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewLifecycleOwner.lifecycle.addObserver(HostLifecycleObserver(flyout, this))
        if (mapViewModel.mapConfiguration == null) return
        mapViewModel.overlayShown.observe(viewLifecycleOwner, MapVisibilityListener(DefaultMapContent(controls)))
        // a location's flyout while a location is selected (its marker tapped, a link's location)
        mapViewModel.flyoutLocation.observe(viewLifecycleOwner) { location ->
            if (location == null) {
                FlyoutCloseTask(flyout).run()
                mapViewModel.initialFlyoutEntry?.let { mapViewModel.showFlyout(it.content) }
            } else if ((flyout.activeProvider as? BaseMapFlyout)?.location != location) {
                flyout.show(MobilityMapLocationFlyout(requireActivity(), NavigationUtils.getFragmentController(this), location, permissionLauncher,
                    mapViewModel, configuration, component, emptyList()), Flyout.PanelState.COLLAPSED, true)
            }
        }
        // the map commands' flyouts: a connection, a journey, a section's way
        mapViewModel.flyoutContent.observe(viewLifecycleOwner) { content ->
            if (content is FlyoutContent) {
                flyout.show(MapContentFlyout(requireContext(), content, mapViewModel), mapViewModel.flyoutState?.panelState ?: Flyout.PanelState.COLLAPSED, true)
            } else if (flyout.activeProvider is MapContentFlyout) {
                flyout.hide()
            }
        }
        mapViewModel.flyoutPadding.observe(viewLifecycleOwner) { flyout.setPadding(it, 0, it, 0) }
    }

    companion object {
        const val ARG_TAG = "de.talnolor.map.ARG_TAG"

        /** The arguments of a map screen that shows the map configured for the tag. */
        @JvmStatic
        fun createArguments(tag: String): Bundle = Bundle().apply { putString(ARG_TAG, tag) }

        /** The map that a link asks for; the next map screen takes it over once created. */
        @JvmField
        val linkConfig = MutableStateFlow<MapPlannerConfig?>(null)

        /** A link's map shows the location: its marker and its flyout. */
        @JvmStatic
        fun showLocationFromLink(location: Location) {
            linkConfig.value = MapPlannerConfig(locationToShow = location)
        }

        @JvmStatic
        fun newInstance(tag: String): MapScreen = MapScreen().apply { arguments = createArguments(tag) }
    }
}

/** The map screen of a connection's navigation, in its own view model scope. */
open class NavigationMapScreen : MapScreen()
