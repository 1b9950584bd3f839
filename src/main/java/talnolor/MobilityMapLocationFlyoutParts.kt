/*
 * Builds the parts of a map's location flyout around the flyout component. BaseMapFlyout answers
 * the flyout's content queries from its MapFlyoutProvider methods. It follows the map view's
 * lifecycle through an observer that bindLifecycle adds and onClose removes, and on a close
 * without replacement it clears the map view model's flyout location. MapFlyoutHandler turns
 * footer clicks into station board, connection search, toggle, tariff and booking actions, and
 * hides the flyout before each navigation. The small listener and task classes write their results
 * into the MobilityMapLocationFlyout's header view model and location view, then refresh the view.
 */
package talnolor

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.CancellationSignal
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import c.a.d.a.FlyoutContentProvider
import de.talnolor.android.R
import de.talnolor.app.menu.MainNavigationHandler
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.flyout.Flyout
import de.talnolor.model.Location
import de.talnolor.tariff.ExternalLink
import de.talnolor.ui.view.LocationView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.SimpleCurrentPositionResolver
import kotlinx.coroutines.Job
import java.util.concurrent.CountDownLatch

/** The permission request of a map screen; its answer goes to the shown flyout. */
typealias PermissionRequestLauncher = ActivityResultLauncher<Array<String>>

/** The lifecycle that a flyout's content is started with: the map screen's view. */
typealias FlyoutOwner = LifecycleOwner

/**
 * getTrackingFlyoutType reports this constant's name, so a location flyout is tracked as the
 * string "LOCATION", and renaming the constant changes the tracked value.
 */
enum class FlyoutType { LOCATION }

/** A map flyout's parts and state, as the flyout binds them (BaseMapFlyout maps them onto the Flyout's content). */
interface MapFlyoutProvider {
    /**
     * Serves as the static header. When no flyout is attached it is also the container for
     * getContentView, which casts it to ViewGroup.
     */
    fun getHeaderView(): View

    fun getFooterView(): View?

    fun getContentView(container: ViewGroup): View?

    fun getFragment(): Fragment?

    fun getFlyoutType(): FlyoutType

    fun getLocationTypeName(): String

    fun hasContent(): Boolean

    fun isLiveContent(): Boolean

    fun isDismissable(): Boolean

    fun onPermissionStateChange(result: Map<String, Boolean>)
}

/**
 * A flyout's content for one location, shown by the map's [Flyout]: the header, expanded content
 * (fragment or view) and footer of the provider, started and stopped with the map screen's view,
 * destroyed when the flyout closes.
 */
abstract class BaseMapFlyout(activity: FragmentActivity, location: Location, val mapViewModel: MapViewModel) : FlyoutContentProvider(), MapFlyoutProvider {
    /**
     * This is the activity itself, so the flyout holds a reference to the activity for its whole
     * life.
     */
    val context: Context = activity
    /**
     * Changed only through updateLocation, which then asks the subclass to redraw.
     */
    var location: Location = location
        private set
    /**
     * Set by subclasses. LocationDetailsLoader shows and hides it, and a null view just skips
     * those steps.
     */
    var loadingView: View? = null
    /**
     * Kept together with its owner so that onClose removes exactly the observer that bindLifecycle
     * added.
     */
    private var lifecycleObserver: DefaultLifecycleObserver? = null
    private var owner: LifecycleOwner? = null

    /** Shows another location in this flyout. */
    fun updateLocation(location: Location) {
        // Assigned before updateLocationContent runs, so the subclass reads the new location.
        this.location = location
        updateLocationContent()
    }

    abstract fun updateLocationContent()

    open fun onStart(owner: FlyoutOwner) {}

    open fun onResume() {}

    open fun onPause() {}

    /**
     * onClose calls this with byUser false and animated true.
     */
    open fun onDestroy(byUser: Boolean, animated: Boolean) {}

    /** Binds the header's location view to its view model's current values. */
    fun refreshLocationView(view: LocationView) {
        view.refresh()
    }

    /** Tells the map the service area of the location (none without one). */
    fun setServiceAreaInfo() {
        // A location with serviceArea "Zone A" gives ServiceArea("Zone A"). A null serviceArea
        // gives the NoServiceArea object, so the map is always handed a value.
        mapViewModel.setServiceArea(location.serviceArea?.let { ServiceArea(it) } ?: NoServiceArea)
    }

    /** The header's service-area line: the area's name, shown only for a location in one. */
    fun showServiceAreaLink() {
        // A header without this text view is left unchanged.
        val view = getHeaderView().findViewById<TextView>(R.id.text_map_flyout_service_area) ?: return
        view.text = location.serviceArea
        // The text is set even when it is null, and the GONE visibility then hides the empty line.
        view.visibility = if (location.serviceArea != null) View.VISIBLE else View.GONE
    }

    override fun getStaticHeader(): View = getHeaderView()

    override fun getTrackingFlyoutType(): String = getFlyoutType().name

    override fun getContentFragment(): Fragment? = getFragment()

    /**
     * The content is built into the flyout's expandable container. With no flyout attached the
     * header is used instead, and it must then be a ViewGroup or the cast throws.
     */
    override fun getContentView(): View? = getContentView(flyout?.expandableContainer ?: getHeaderView() as ViewGroup)

    override fun getFooter(): View? = getFooterView()

    override fun bindLifecycle(owner: LifecycleOwner) {
        // Only start, resume and pause are forwarded; the owner's stop and destroy do not reach
        // the flyout through this observer.
        val observer = object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) = this@BaseMapFlyout.onStart(owner)

            override fun onResume(owner: LifecycleOwner) = this@BaseMapFlyout.onResume()

            override fun onPause(owner: LifecycleOwner) = this@BaseMapFlyout.onPause()
        }
        // Each call replaces the kept observer and owner, so only the last bound observer is
        // removed on close.
        lifecycleObserver = observer
        this.owner = owner
        // A lifecycle that is already started replays onStart and onResume to a new observer at
        // once, so binding after the view is shown still starts the content.
        owner.lifecycle.addObserver(observer)
    }

    override fun onClose(replaced: Boolean) {
        // The observer is removed before onDestroy, so no lifecycle callback reaches the flyout
        // after it is torn down. Without an earlier bindLifecycle, nothing is removed.
        lifecycleObserver?.let { owner?.lifecycle?.removeObserver(it) }
        lifecycleObserver = null
        onDestroy(false, true)
        // When another flyout replaces this one, the location is left for it. Otherwise null marks
        // that no location flyout is open.
        if (!replaced) mapViewModel.flyoutLocation.value = null
    }
}

/** Supplies the expanded content that a location's flyout shows in place of the station board. */
interface ExpandedContentProvider {
    /**
     * Null when the provider has nothing for the location.
     */
    fun createContent(location: Location): ExpandedContent?

    fun getSubtitle(location: Location): String?
}

/** A provider's content of a location flyout: its view, the key that names it, and the flyout's callback. */
open class ExpandedContent(val identifier: View) {
    /**
     * Null unless a subclass names its content.
     */
    open val currentKey: String? get() = null
    /**
     * Set by the flyout so that the content can call onContentChanged.
     */
    var store: ExpandedContentCallback? = null

    open fun onStart() {}

    open fun onStop() {}
}

/** Content that shows live data. */
open class LiveContent(view: View) : ExpandedContent(view)

/** The content changed: the flyout shows it anew. */
class ExpandedContentCallback(val flyout: MobilityMapLocationFlyout, val kind: Int) {
    fun onContentChanged() {
        // Redraws the flyout with this location flyout's content. Nothing happens when no flyout
        // is attached.
        flyout.flyout?.refresh(flyout)
    }
}

/** A current-position request of the flyout: its resolver, its task and the latch that a waiting thread holds. */
class PositionRequest(val currentPosResolver: CurrentPositionResolver?) {
    var cancelled = false
    var positionTask: PositionTask? = null
    /**
     * The count is one, so a thread waiting in await is released by a single countDown.
     */
    val latch = CountDownLatch(1)
}

class PositionTask(val cancellationSignal: CancellationSignal)

/** The flyout's map interactions that need the user's position (asking for its permission). */
class MapInteractionHandler(val activity: FragmentActivity, val permissions: PermissionRequestLauncher?, val mapViewModel: MapViewModel) {
    var currentPosResolver: PositionRequest? = null
}

/** The reachability of the map configuration: the longest travel time shown. */
class ReachabilityConfiguration(val maxDuration: Int)

/** Reachability requests of a location; this build's maps configure no reachability (MapConfiguration.reachability). */
class ReachabilityController {
    var requested: Location? = null

    /**
     * No request is sent. The location is only recorded and the loading callback is told false at
     * once, so a loading indicator the caller switched on goes straight off.
     */
    fun request(location: Location, loading: (Boolean) -> Unit) {
        requested = location
        loading(false)
    }

    fun reset() {
        requested = null
    }
}

/**
 * The clicks on the location flyout's footer: the station board of the location, the location
 * as the connection search's destination, start or via, the reachability and live-map filter
 * toggles, the tariffs and the booking of a vehicle.
 */
class MapFlyoutHandler(
    val activity: FragmentActivity,
    val viewNavigation: FragmentController,
    val mapComponent: MapComponent,
    val mapViewModel: MapViewModel,
    val interactionHandler: MapInteractionHandler,
    var location: Location,
) : View.OnClickListener {
    /**
     * Null means the reachability button does nothing.
     */
    var hideListener: (() -> Unit)? = null
    var reachabilityListener: (() -> Unit)? = null
    val reachabilityController = ReachabilityController()

    override fun onClick(view: View) {
        when (view.id) {
            R.id.button_map_flyout_mobilitymap_stboard -> {
                // The station board request is placed first. navigate then hides the flyout and
                // switches the screen.
                StationBoardScreen.requestFromLink(location, null, null, true)
                navigate("stationboard")
            }
            // The same location fills one of the three slots, and the other two stay empty.
            R.id.button_map_flyout_mobilitymap_as_destination -> search(null, location, null)
            R.id.button_map_flyout_mobilitymap_as_start -> search(location, null, null)
            R.id.button_map_flyout_mobilitymap_as_via -> search(null, null, location)
            R.id.button_map_flyout_mobilitymap_reachability -> reachabilityListener?.invoke()
            // A null value counts as off: null becomes true, true becomes false and false becomes
            // true.
            R.id.button_map_flyout_mobilitymap_livemap_filter ->
                mapViewModel.liveMapFilterActive.value = mapViewModel.liveMapFilterActive.value != true
            // A location without a tariff link gives null, and then the click does nothing.
            R.id.button_map_flyout_mobilitymap_tariffs -> LocationLinkHandler(activity, viewNavigation).createForLocation(location)?.run()
            // The location's own booking info wins. Otherwise the first child location that has
            // one is used, and with neither the click does nothing. The URL is opened in whatever
            // app handles it.
            R.id.mvv_button_map_flyout_mobilitymap_book -> (location.bookingInfo ?: location.childLocations.orEmpty().firstNotNullOfOrNull { it.bookingInfo })?.let {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it.url)))
            }
        }
    }

    private fun search(start: Location?, destination: Location?, via: Location?) {
        // The via location becomes a one-element list paired with [0]; without a via, both lists
        // are empty. As via this gives vias [location] and [0]; as start it gives start = location
        // with [] and []. linkSearch is set before navigate runs.
        ConnectionScreen.linkSearch.value = Connection(ConnectionRequestParams(start, destination, null, true, arrayListOf(via).filterNotNullTo(ArrayList()), if (via != null) arrayListOf(0) else arrayListOf()), null)
        navigate("connectionsearch")
    }

    private fun navigate(tag: String) {
        // The flyout is hidden first. With no hide listener, the navigation still happens.
        hideListener?.invoke()
        MainNavigationHandler(activity).performNavigation(activity, tag)
    }
}

/** The header of a location flyout: the location, its subtitle and its distance from the user. */
class LocationHeaderViewModel(val context: Context, val location: Location) {
    /**
     * The header starts with an empty subtitle. LocationDetailsLoader fills details and
     * LastPositionListener fills distance later, and a null distance means no position was known.
     */
    val subtitle = MutableLiveData("")
    val details = MutableLiveData<String?>(null)
    val distance = MutableLiveData<Int?>(null)
}

/** The service area that the map shows. */
open class ServiceArea(val name: String?)

/**
 * The map gets this single object, whose name is null, in place of null when a location has no
 * service area.
 */
object NoServiceArea : ServiceArea(null)

class ServiceAreaHolder(val serviceAreaJob: Job?)

/** A touch on the header keeps the flyout open a while longer. */
class HeaderTouchListener(val flyout: BaseMapFlyout) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Each touch schedules the auto-hide again, which pushes it back.
        flyout.flyout?.let { Flyout.scheduleAutoHide(it) }
        // Returning false leaves the touch unconsumed, so the header's clicks and scrolling still
        // work.
        return false
    }
}

/** An action left the map: the flyout closes. */
class FlyoutHideListener(val flyout: BaseMapFlyout) : () -> Unit {
    override fun invoke() {
        // Does nothing when no flyout is attached.
        flyout.flyout?.hide()
    }
}

/** The reachability button: asks for the location's reachability, or drops the asked one. */
class ReachabilityToggleListener(val flyout: MobilityMapLocationFlyout) : () -> Unit {
    override fun invoke() {
        // The flag flips first and the branch follows its new value. Going from off to on requests
        // the current location, and the controller reports loading false at once. Going from on to
        // off resets the controller.
        flyout.reachabilityRequested = !flyout.reachabilityRequested
        if (flyout.reachabilityRequested) {
            flyout.mapFlyoutHandler.reachabilityController.request(flyout.location, flyout::setReachabilityLoading)
        } else {
            flyout.mapFlyoutHandler.reachabilityController.reset()
        }
    }
}

/**
 * Loads the location's details off the UI thread: a location that the server has not described
 * yet (no lines) is looked up by name, and the header shows its lines.
 */
class LocationDetailsLoader(val flyout: MobilityMapLocationFlyout) : Runnable {
    override fun run() {
        // The location is read once, so a location changed meanwhile does not mix into this run.
        val location = flyout.location
        // View changes are posted to the UI thread, since run works off it.
        AppUtils.runOnUiThread { flyout.loadingView?.visibility = View.VISIBLE }
        // Only a location with no products but with a name is looked up; any other is used as it
        // is. A lookup that returns null leaves the details null.
        val described = if (location.products == null && location.name != null) {
            de.talnolor.android.UniversalLinkHandler.findLocationByName(flyout.context, location.name)
        } else location
        // Takes product names without nulls or repeats, in order: S1, S1, U2 gives "S1 · U2". A
        // location with no products gives null.
        val lines = described?.products?.mapNotNull { it.name }?.distinct()?.joinToString(" · ")
        AppUtils.runOnUiThread {
            // The loading view is hidden in the same UI step that sets the details, so it
            // disappears together with the result.
            flyout.loadingView?.visibility = View.GONE
            flyout.headerViewModel?.details?.value = lines
            flyout.locationView?.refresh()
        }
    }
}

class LocationViewRefreshTask(val view: LocationView) : Runnable {
    override fun run() = view.refresh()
}

/** The user's last position: the header shows the location's distance from it. */
class LastPositionListener(val flyout: MobilityMapLocationFlyout, val location: Location) : SimpleCurrentPositionResolver.LastPositionCallback {
    override fun onLastPosition(position: android.location.Location?) {
        // A location without a point leaves the header as it is.
        val point = location.point ?: return
        val result = FloatArray(1)
        // distanceBetween writes the distance in meters into result[0]. Without a position,
        // nothing is computed.
        position?.let { android.location.Location.distanceBetween(it.latitude, it.longitude, point.latitude, point.longitude, result) }
        // The distance is cut to whole meters, so 1234.9 becomes 1234. With no position it becomes
        // null.
        flyout.headerViewModel?.distance?.value = position?.let { result[0].toInt() }
        flyout.locationView?.refresh()
    }
}

/** Opens the link of a flyout's button. */
class LinkClickListener(val kind: Int, val action: LocationLinkHandler.LinkAction?) : View.OnClickListener {
    override fun onClick(view: View) {
        // A null action makes the click do nothing.
        action?.run()
    }
}

/** The links of a location: its tariffs (from the location's tariff data), opened as external links. */
class LocationLinkHandler(val activity: FragmentActivity, val fragmentController: FragmentController) {
    inner class LinkAction(val link: ExternalLink) : Runnable {
        override fun run() {
            // Opened through the fragment controller that was given to the handler.
            ExternalLinkUtils.openExternalLink(activity, link, fragmentController, null)
        }
    }

    /** The tariffs of the location, or null when the location carries no tariff link. */
    fun createForLocation(location: Location): LinkAction? =
        location.tariffData?.tariffLink?.let { content -> LinkAction(ExternalLinkUtils.createExternalLink(content, null).apply { setLocation(location) }) }
}
