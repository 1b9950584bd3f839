/*
 * Shows a map flyout for one selected location: a header with the location view, a reachability
 * legend and a loading indicator, and a footer of action buttons, plus either a station board
 * fragment or content from an expanded-content provider. The constructor inflates both views,
 * wires the handlers and only then applies the starting location. updateLocationContent takes the
 * first provider that returns content, otherwise builds a departure board for stations, and then
 * decides which footer buttons show. The lifecycle methods pass start and stop to the expanded
 * content; onDestroy restores live map visibility and cancels the pending position request and the
 * service area job.
 */
package talnolor

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.Fragment
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.map.viewmodel.setLiveDataValue
import de.talnolor.map.viewmodel.triggerEvent
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.view.ReachabilityLegendView
import de.talnolor.model.Location
import de.talnolor.model.LocationTypeEnum
import de.talnolor.ui.view.FlyoutFooterButton
import de.talnolor.ui.view.LocationView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ConcurrencyUtils
import de.talnolor.utils.DateTimeUtils
import de.talnolor.utils.SimpleCurrentPositionResolver
import de.talnolor.utils.ViewUtils
import java.util.Locale

/**
 * The flyout host reads the header, the footer and either the fragment or the content view through
 * the overridden getters below.
 */
class MobilityMapLocationFlyout(
    val activity: FragmentActivity,
    val viewNavigation: FragmentController,
    location: Location,
    activityResultLauncher: PermissionRequestLauncher,
    mapViewModel: MapViewModel,
    val mapConfiguration: MapConfiguration,
    mapComponent: MapComponent,
    val expandedContentProviders: List<ExpandedContentProvider>,
) : BaseMapFlyout(activity, location, mapViewModel), MapFlyoutProvider {

    /**
     * These views are nullable because findViewById returns null when the inflated layout lacks
     * the id, so every use goes through a null check.
     */
    val locationView: LocationView?
    val reachabilityLegend: ReachabilityLegendView?

    @SuppressLint("ClickableViewAccessibility")
    @JvmField val headerView: View
    @JvmField val footerView: View
    /**
     * Shown only when the location is routable and a reachability configuration exists.
     */
    val reachabilityButton: View?
    val externalLinkButton: TextView?
    val mapInteractionHandler = MapInteractionHandler(activity, activityResultLauncher, mapViewModel)
    /**
     * onStart resets this to false, and while it is false updateLocationContent fires
     * stationSelected or locationSelected.
     */
    var stationTableLoaded = false
    /**
     * When this is set, getFragment returns it and getContentView returns null. It is cleared as
     * soon as a provider supplies expanded content.
     */
    var stationTableFragment: Fragment? = null
    /**
     * updateLocationContent assigns this for every provider it tries, so after a pass with no hit
     * it ends up null.
     */
    var expandedContent: ExpandedContent? = null
    var headerViewModel: LocationHeaderViewModel? = null
    /**
     * Serves as the click listener for every visible footer button, and its location is kept in
     * step with the flyout's location.
     */
    val mapFlyoutHandler: MapFlyoutHandler = MapFlyoutHandler(activity, viewNavigation, mapComponent, mapViewModel, mapInteractionHandler, location)
    /**
     * Lets the station board be rebuilt only when the location differs from the one it was built
     * for.
     */
    var lastLocation: Location? = null
    /**
     * While true, onStart asks for reachability again; setReachabilityLoading(false) clears it.
     */
    var reachabilityRequested = false
    /**
     * onDestroy cancels its job and resets the map's service area.
     */
    var serviceAreaHolder: ServiceAreaHolder? = null
    /**
     * Computed once at construction, so later changes to the filter state do not affect it. It is
     * true only when the live map is enabled, filterable and its filter state reports available.
     */
    val liveMapFilterEnabled: Boolean =
        mapConfiguration.liveMapConfiguration?.isEnabled == true
            && mapConfiguration.liveMapConfiguration?.isFilterable == true
            && mapViewModel.liveMapFilterState.value?.available == true

    init {
        // The header must be inflated before the lookups below, since they search inside it.
        headerView = View.inflate(activity, R.layout.haf_flyout_mobilitymap_location_header, null)
        locationView = headerView.findViewById(R.id.view_map_flyout_mobilitymap_header)
        reachabilityLegend = headerView.findViewById(R.id.view_map_flyout_mobilitymap_reachability_legend)
        loadingView = headerView.findViewById(R.id.progress_location_loading)
        headerView.setOnTouchListener(HeaderTouchListener(this))
        // Without a reachability configuration the legend keeps its default maximum duration.
        mapConfiguration.reachability?.let { config ->
            reachabilityLegend?.setMaxDuration(config.maxDuration)
        }

        footerView = View.inflate(activity, R.layout.haf_flyout_mobilitymap_location_footer, null)
        reachabilityButton = footerView.findViewById(R.id.button_map_flyout_mobilitymap_reachability)
        externalLinkButton = footerView.findViewById(R.id.button_map_flyout_mobilitymap_external_link)
        mapFlyoutHandler.hideListener = FlyoutHideListener(this)
        mapFlyoutHandler.reachabilityListener = ReachabilityToggleListener(this)
        // Without a filter button the live map is switched on right away
        if (mapConfiguration.liveMapConfiguration?.isEnabled == true && !liveMapFilterEnabled) {
            setLiveDataValue(mapViewModel.liveMapVisible, true)
        }
        // This runs last so that every view and listener it may touch is already assigned.
        updateLocation(location)
    }

    /**
     * Returns true only if the button exists and ends up visible, and false when the id is
     * missing. With applyText false the layout's own label is kept. For example, available=true
     * and applyText=false shows the button with its existing text and returns true.
     */
    fun setupFooterButton(buttonId: Int, text: String?, available: Boolean, applyText: Boolean): Boolean {
        val button = footerView.findViewById<FlyoutFooterButton>(buttonId)
        if (button != null) {
            if (available) {
                if (applyText) button.text = text
                button.setOnClickListener(mapFlyoutHandler)
                button.visibility = View.VISIBLE
            } else {
                button.visibility = View.GONE
            }
            return button.visibility == View.VISIBLE
        }
        return false
    }

    /**
     * Does nothing when no position request is pending.
     */
    override fun onPermissionStateChange(result: Map<String, Boolean>) {
        mapInteractionHandler.currentPosResolver?.currentPosResolver?.onPermissionStateChange(result)
    }

    override fun getContentView(container: ViewGroup): View? {
        // Returns the expanded content's identifier cast to a View, but only when no station board
        // fragment exists, because the host shows the fragment instead.
        return if (stationTableFragment == null) expandedContent?.identifier as View? else null
    }

    override fun getFragment(): Fragment? = stationTableFragment

    override fun getFlyoutType(): FlyoutType = FlyoutType.LOCATION

    override fun getFooterView(): View = footerView

    override fun getHeaderView(): View = headerView

    /**
     * The expanded content's key takes priority. Otherwise the type is mapped, for example STATION
     * gives "station" and CURRENT_POS gives "currentpos", while any other type or a null type
     * gives "location".
     */
    override fun getLocationTypeName(): String {
        return expandedContent?.currentKey ?: location.type?.let {
            when (it) {
                LocationTypeEnum.STATION, LocationTypeEnum.ADDRESS, LocationTypeEnum.POI, LocationTypeEnum.COORDINATE -> {
                    it.toString().lowercase(Locale.ROOT)
                }
                LocationTypeEnum.CURRENT_POS -> "currentpos"
                else -> "location"
            }
        } ?: "location"
    }

    override fun hasContent(): Boolean {
        return expandedContent != null || stationTableFragment != null
    }

    override fun isLiveContent(): Boolean {
        return expandedContent is LiveContent
    }

    /**
     * Stops the expanded content after the base class pauses; onResume restarts it in the reverse
     * order.
     */
    override fun onPause() {
        super.onPause()
        expandedContent?.onStop()
    }

    override fun onResume() {
        super.onResume()
        expandedContent?.onStart()
    }

    override fun onStart(owner: FlyoutOwner) {
        super.onStart(owner)

        stationTableLoaded = false
        // Loads location details off the main thread each time the flyout starts.
        ConcurrencyUtils.runOnBackgroundThread(LocationDetailsLoader(this))
        // Passes setReachabilityLoading as the callback so the legend and button follow the
        // request's state.
        if (reachabilityRequested) mapFlyoutHandler.reachabilityController.request(location, ::setReachabilityLoading)
    }

    override fun onDestroy(byUser: Boolean, animated: Boolean) {
        super.onDestroy(byUser, animated)

        val liveMapConfiguration = mapConfiguration.liveMapConfiguration
        // Makes the live map visible again if it is enabled and either has no filter or its filter
        // is active.
        mapViewModel.takeIf { liveMapConfiguration?.isEnabled == true && (!liveMapConfiguration.isFilterable || it.liveMapFilterActive.value == true) }?.let {
            setLiveDataValue(it.liveMapVisible, true)
        }

        mapFlyoutHandler.reachabilityController?.reset()
        mapInteractionHandler.currentPosResolver?.let { request ->
            request.cancelled = true
            request.positionTask?.let { task -> task.cancellationSignal.cancel() }
            // Counting down the latch releases any thread still waiting on the cancelled position
            // request.
            request.latch.countDown()
        }
        mapInteractionHandler.currentPosResolver = null

        // The holder is dropped even when no job is running, but the service area is reset only if
        // a job existed.
        serviceAreaHolder?.let {
            it.serviceAreaJob?.let { job ->
                job.cancel(null)
                mapViewModel.setServiceArea(NoServiceArea)
            }
            serviceAreaHolder = null
        }
    }

    override fun isDismissable(): Boolean {
        return false
    }

    override fun updateLocationContent() {
        location.also {
            mapFlyoutHandler.location = it
            val isStationboard = it.isStationboard
            // No event fires while isStationboard is still unknown.
            if (!stationTableLoaded && isStationboard != null) {
                if (isStationboard) {
                    triggerEvent(mapViewModel.stationSelected)
                } else {
                    triggerEvent(mapViewModel.locationSelected)
                }
            }
            // A fresh header view model is built on every call and handed to the location view.
            val locationHeaderViewModel = LocationHeaderViewModel(context, location)
            headerViewModel = locationHeaderViewModel
            locationView?.setViewModel(locationHeaderViewModel)
            locationView?.let { view -> refreshLocationView(view) }
            var contentFound = false
            // The first provider returning non-null content wins, and the rest are not asked.
            for (provider in expandedContentProviders) {
                val content = provider.createContent(location)
                expandedContent = content
                if (content == null) continue
                stationTableFragment = null
                // A provider without a subtitle clears the previous one to an empty string.
                headerViewModel?.let { header -> header.subtitle.value = provider.getSubtitle(location) ?: "" }
                locationView?.let { view -> AppUtils.runOnUiThread(LocationViewRefreshTask(view)) }
                locationView?.let { view -> refreshLocationView(view) }
                content.store = ExpandedContentCallback(this, 1)
                contentFound = true
                break
            }
            // The station board is only shown when no provider supplied expanded content
            if (!contentFound) {
                // The board is built only if the configuration allows it, the location is a
                // station, and there is no fragment yet or the location has changed since the last
                // build.
                if (mapConfiguration.mobilityMapConfiguration?.isStationTableDisabled != true && it.type == LocationTypeEnum.STATION && (stationTableFragment == null || lastLocation != it)) {
                    // With REQUEST_NOW_SETS_NOW_MODE on, the request time is left null; otherwise
                    // it is fixed to the current time.
                    val now = if (requestNowSetsNow) null else DateTimeUtils.nowAsSystemDateTime()
                    lastLocation = it
                    stationTableFragment = StationTableOverviewFactory.create(StationTableTabs(listOf(StationTableTab.DEPARTURE), StationTableTab.DEPARTURE),
                        StationBoardParams(it, now?.let(::RequestTime), true), false, true)
                }
            }
            val showStationboard = !MainConfig.instance.getBoolean("PREVENT_STATIONTABLE_CALL", false) && it.type == LocationTypeEnum.STATION && it.isRoutable
            val showReachability = it.isRoutable && mapConfiguration.reachability != null
            ViewUtils.setVisible(reachabilityButton, showReachability)
            val showAsDestination = !MainConfig.instance.isConnectionSearchDisabled && it.isRoutable
            val showAsStart = !MainConfig.instance.isConnectionSearchDisabled && it.isRoutable
            val showAsVia = !MainConfig.instance.isConnectionSearchDisabled && MainConfig.instance.getBoolean("SHOW_VIA_BUTTON_FLYOUT", false) && it.type == LocationTypeEnum.STATION && it.isRoutable
            val asVia = LocationLinkHandler(activity, viewNavigation).createForLocation(location)
            // The tariffs button is shown exactly when createForLocation returns a link action,
            // and it uses that link's text.
            val showTariffs = asVia != null
            val button_map_flyout_mobilitymap_stboard = R.id.button_map_flyout_mobilitymap_stboard
            val button_map_flyout_mobilitymap_reachability = R.id.button_map_flyout_mobilitymap_reachability
            val button_map_flyout_mobilitymap_as_destination = R.id.button_map_flyout_mobilitymap_as_destination
            val button_map_flyout_mobilitymap_as_start = R.id.button_map_flyout_mobilitymap_as_start
            val button_map_flyout_mobilitymap_as_via = R.id.button_map_flyout_mobilitymap_as_via
            val button_map_flyout_mobilitymap_livemap_filter = R.id.button_map_flyout_mobilitymap_livemap_filter
            val button_map_flyout_mobilitymap_tariffs = R.id.button_map_flyout_mobilitymap_tariffs
            val mvv_button_map_flyout_mobilitymap_book = R.id.mvv_button_map_flyout_mobilitymap_book
            // A vehicle is an MCP location whose icon key is "bike" or "vehicle". Booking also
            // needs booking info on the location or on any child.
            val showVehicle = it.type == LocationTypeEnum.MCP && ("bike" == it.icon?.resourceKey || "vehicle" == it.icon?.resourceKey)
            val showBooking  = showVehicle && (it.bookingInfo != null || it.childLocations.orEmpty().any { child -> child.bookingInfo != null })
            // The infix or evaluates every call, so each button is set up. With || the buttons
            // after the first visible one would keep stale visibility.
            val anyButtonVisible =
                setupFooterButton(button_map_flyout_mobilitymap_stboard, null, showStationboard, false) or
                        setupFooterButton(button_map_flyout_mobilitymap_reachability, null, showReachability, false) or
                        setupFooterButton(button_map_flyout_mobilitymap_as_destination, null, showAsDestination, false) or
                        setupFooterButton(button_map_flyout_mobilitymap_as_start, null, showAsStart, false) or
                        setupFooterButton(button_map_flyout_mobilitymap_as_via, null, showAsVia, false) or
                        setupFooterButton(button_map_flyout_mobilitymap_livemap_filter, null, liveMapFilterEnabled, false) or
                        setupFooterButton(button_map_flyout_mobilitymap_tariffs, asVia?.link?.text, showTariffs, true) or
                        setupFooterButton(mvv_button_map_flyout_mobilitymap_book, null, (showBooking), false)
            // Hides the whole footer when no button is visible.
            footerView.visibility = if (anyButtonVisible) View.VISIBLE else View.GONE
            val currentPosResolver = SimpleCurrentPositionResolver(context)
            currentPosResolver.getLastPosition(LastPositionListener(this, it))
            val linkButton = externalLinkButton
            val locationLinkHandlerFactory = LocationLinkHandler(activity, viewNavigation)
            val tariffData = it.tariffData
            val tariffLinkData = tariffData?.linkData
            // A licence link exists only when both tariff data and its link data are present.
            val licenceLink = if (tariffData != null && tariffLinkData != null) ExternalLinkUtils.createExternalLink(tariffLinkData, null).apply {
                setLocation(it)
            }.let { link -> locationLinkHandlerFactory.LinkAction(link) } else null
            ViewUtils.setVisible(linkButton, licenceLink != null)
            ViewUtils.setText(linkButton, licenceLink?.link?.text)
            // The click listener is set even when there is no link, while the button stays hidden.
            ViewUtils.setOnClickListener(linkButton, LinkClickListener(1, licenceLink))
            ConcurrencyUtils.runOnBackgroundThread(LocationDetailsLoader(this))
            setServiceAreaInfo()
            showServiceAreaLink()
            // Refreshes the flyout only while this provider is the one currently shown.
            flyout?.takeIf { current -> current.currentProvider == this }?.refresh(this)
        }
    }

    /**
     * While loading, only the legend's loading state is updated. When loading ends, the request
     * flag clears, the legend hides, the service area info is set again and the button is
     * deselected.
     */
    fun setReachabilityLoading(isLoading: Boolean) {
        val button = footerView.findViewById<View>(R.id.button_map_flyout_mobilitymap_reachability)
        if (isLoading) {
            reachabilityLegend?.setLoading(false)
        } else {
            reachabilityRequested = false
            ViewUtils.setVisible(reachabilityLegend, false)
            setServiceAreaInfo()
            button?.isSelected = false
        }
    }

    companion object {

        /**
         * These values are read from MainConfig once, when the class is first used, with the
         * defaults given here.
         */
        val requestNowSetsNow = MainConfig.instance.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)
        val stationFlyoutCountdownDepartures = MainConfig.instance.getBoolean("STATION_FLYOUT_COUNTDOWN_DEPARTURES", false)
        val stationFlyoutGroupedDepartures = MainConfig.instance.getBoolean("STATION_FLYOUT_GROUPED_DEPARTURES", true)
    }

}
