/*
 * Shows one connection from a connection result as a fragment. It presents a head pager over the
 * result's connections, a section list, message lists, tariff views and a quick-action bar, and
 * from there it opens a map screen or navigation. The shown connection always comes from
 * connectionResultViewModel.connectionState: the head pager switches it, and menus, push options,
 * tariffs, saving and map updates read it through getConnection. Views are looked up and wired in
 * onCreateView and unhooked in onDestroyView, and the section adapter's timer follows onPause and
 * onResume, so view fields may be null outside that window. Push, reminder, save and navigation
 * actions run through click listeners, launchers registered in onCreate, and coroutine or
 * background tasks. The companion holds static checks such as the 120-minute save limit.
 */
package talnolor

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.Animation
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import core.app.navigation.NavigationService
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.app.menu.actions.SimpleMenuAction
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.Subscription
import de.talnolor.data.history.History
import de.talnolor.data.push.PushDatabase
import de.talnolor.data.rss.RssRepository
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.map.viewmodel.MapViewModelUtils
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.model.Connection
import de.talnolor.model.ConnectionResult
import de.talnolor.model.DetailedSection
import de.talnolor.model.LineSegment
import de.talnolor.model.SectionDetails
import de.talnolor.model.Stop
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.tariff.ExternalLink
import de.talnolor.tariff.TariffResult
import de.talnolor.tracking.Webbug
import de.talnolor.trm.TrmLocation
import de.talnolor.trm.TrmLocationType
import de.talnolor.ui.view.ConnectionView
import de.talnolor.ui.view.CustomListView
import de.talnolor.ui.view.QuickactionView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ConcurrencyUtils
import de.talnolor.utils.DateTimeUtils
import de.talnolor.utils.TalnolorTextUtils
import de.talnolor.utils.HafaslibUtils
import de.talnolor.utils.PushUtils
import de.talnolor.utils.StringUtils
import de.talnolor.utils.TrackingUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.getRequestParams
import de.talnolor.utils.livedata.BindingUtils
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.material.SnackbarUtils
import de.talnolor.utils.material.SwipeRefreshLayoutUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Displays the details of a connection.
 */
class ConnectionDetailsScreen : BaseScreen() {
    val detailsConfig by lazy(DetailsConfigInitializer(0))
    /**
     * Resolved on first access and then shared by the navigation-map observer,
     * updateMapConnection, section clicks that zoom the map and showConnectionOnMap.
     */
    val mapViewModel: MapViewModel by lazy(MapViewModelInitializer(this, 0))
    /**
     * Tells whether the embedded map or the list is shown. It starts false, onCreateView
     * recomputes it from the child fragment in the detail container, and the quick-action map
     * button sets it to true. Its observer and updateMenuItems react to it; updateMenuItems treats
     * null like true.
     */
    val mapVisibleState = MutableLiveData(false)
    /**
     * Owns connectionState, whose value carries the shown connection, its ConnectionResult and its
     * source. getConnection, the head pager, push options and isHybridWithTariff all read this one
     * state.
     */
    val connectionResultViewModel: ConnectionResultViewModel by lazy(
        ConnectionResultViewModelInitializer(this, ScreenProducer(1, this), ConnectionResultFactoryProducer(this))
    )
    /**
     * Runs refresh jobs and publishes refreshState, loadingState, message events and navigation
     * events, all of which onCreateView observes with the view lifecycle.
     */
    val connectionViewModel: ConnectionDataSource by viewModels()
    /**
     * Takes tariffInput pairs from updateTariffs and exposes the derived tariff result, links,
     * texts, visibilities and infobox groups that onCreateView binds to views.
     */
    val tariffViewModel: TariffViewModel by viewModels()
    /**
     * Keeps a single page callback attached to whichever head pager the current view hierarchy
     * has; onCreateView moves it when the view is recreated.
     */
    val pagerCallbackBinder = PagerCallbackBinder()
    /**
     * Chosen once at construction from the stored gate type. A missing value or DIRECT gives
     * DirectActionGate; CONSENT gives ConsentActionGate, whose init task is launched in
     * lifecycleScope. onStart and the navigate button run their actions through this gate.
     */
    val actionGate: ActionGate = when (PreferenceStore.instance.getActionGateType()) {
        null, MainConfig.ActionGateType.DIRECT -> DirectActionGate()
        MainConfig.ActionGateType.CONSENT -> {
            val gate = ConsentActionGate(this)
            lifecycleScope.launch(block = ConsentGateInitTask(gate, null))
            gate
        }
    }
    /**
     * Registered in a property initialiser, so it exists before the fragment is created, as the
     * Activity Result API requires. NavigateClickListener launches it with the coarse location
     * permission.
     */
    val locationPermissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), LocationPermissionCallback(this))

    // Clears the map state once the navigation map screen is destroyed.
    val navigationMapObserver = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                // mapConnectionFlow is declared further down, but reading it here works because
                // this code runs only when the observed screen is destroyed, long after
                // construction. The flow, flyout location, selection and flyout are reset on the
                // shared map view model, and then the observer removes itself, so each
                // registration fires at most once.
                mapConnectionFlow.value = null
                val model = mapViewModel
                MapViewModelUtils.update(model.flyoutLocation, null)
                model.setSelectedConnection(null)
                model.showFlyout(null)
                source.lifecycle.removeObserver(this)
            }
        }
    }
    /**
     * Connection wanted on the map. showConnectionOnMap sets it, null included, and the
     * navigation-map observer resets it to null.
     */
    val mapConnectionFlow = MutableStateFlow<Connection?>(null)

    /**
     * The view references below are filled in onCreateView and can be null when the inflated
     * layout lacks the view, which is why they are null-checked before use.
     */
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    var connectionView: ConnectionView? = null
    var headPager: ViewPager2? = null
    var headPagerIndicator: TabLayout? = null
    var connectionList: CustomListView? = null
    var tariffProgressBar: ProgressBar? = null
    var quickActionView: QuickactionView? = null
    var offlineTextView: TextView? = null
    var alternativesButton: View? = null
    var upperMessageList: CustomListView? = null
    var lowerMessageList: CustomListView? = null
    var sotHintHolder: SotHintHolder? = null
    var tariffHolder: TariffHolder? = null
    var statusText: String? = null
    /**
     * When true, showPushDialog only shows an informational alert and creates no subscription.
     */
    var isAddedToPushSubscription = false
    /**
     * Removed from its navigation manager and reset to null in onStop.
     */
    var navigationListener: NavigationStateListener? = null
    /**
     * Read once in onCreate; HeadPageChangeListener mirrors pager positions when it is true.
     */
    var isRtl = false
    var actionsProvider: ActionsProvider? = null
    var exportMenuAction: SimpleMenuAction? = null
    var connectionMenuAction: SimpleMenuAction? = null
    /**
     * Holds the last result of NavigationStateListener.updateNavigationState.
     */
    var navigationAvailable = false
    /**
     * Comes from the mapActionAsBack argument. When true, navigateToConnection and
     * openNavigationMap pop this screen instead of pushing a new NavigationMapScreen.
     */
    var showChangeIcon = false
    var detailsShown = false
    /**
     * Subscription id taken from the arguments in onCreate.
     */
    var aboId: String? = null
    var refreshRequested = false
    var containerGroup: ViewGroup? = null
    /**
     * These three are assigned in onCreate and unregistered in onDestroy, so touching them before
     * onCreate throws for an uninitialised lateinit property.
     */
    lateinit var handlePushResultLauncher: ActivityResultLauncher<Array<String>>
    lateinit var handleSinglePushResultLauncher: ActivityResultLauncher<Array<String>>
    lateinit var navigatePushResultLauncher: ActivityResultLauncher<Array<String>>
    /**
     * Volatile, so a write made on one thread is visible to others. onPause resets it to false on
     * every pause.
     */
    @Volatile
    var fragmentBusy = false
    /**
     * Registered in onCreate with an ExactAlarmPermissionContract built from the context.
     */
    var exactAlarmPermissionLauncher: ActivityResultLauncher<Unit>? = null
    /**
     * Connection last put on the map by updateMapConnection, or handed over in
     * navigateToConnection. The next updateMapConnection replaces or removes this one.
     */
    var currentConnection: Connection? = null
    /**
     * Parsed only when the arguments hold a string under the request-params key, and null
     * otherwise. With null, AlternativesClickListener does nothing, and tariff links, abos and
     * reminders receive null.
     */
    var requestParams: ConnectionRequestParams? = null
    /**
     * Set by updateTariffs: true when the connection has no tariff data or an empty description
     * list.
     */
    var tariffsEmpty = false
    var connectionAdapter: ConnectionSection? = null
    var kidsNavigation: KidsNavigationList? = null
    var upperMessageAdapter: ConnectionDetailsAdapter? = null
    var lowerMessageAdapter: ConnectionDetailsAdapter? = null
    var stickyContainer: View? = null
    /**
     * Passed along with every stored copy to History.add.
     */
    var historyTag: HistoryTag? = null
    /**
     * Taken from the forOfflineconnection argument only while it is still null, so a value already
     * held by this kept instance survives a later onCreate.
     */
    var stickyPushDialog: Boolean? = null
    lateinit var content: ViewGroup
    // The push, offline and tariff-hint state that ConnectionDetailsUpdater reads and sets.
    var subscriptionDisabled = false
    var subscriptionText: String? = null
    val pushListeners = ArrayList<PushButtonListener>()
    var offlineFlag: Boolean? = null
    var offlineMessage: String? = null
    var tariffHintVisible = false

    /**
     * Builds the push menu in a fixed order: set or delete the connection alert, individual
     * settings, commuter alert, message list, then exactly one reminder entry. Example: a
     * subscription with three stored messages, push types 1 and 2 on, a connection that supports
     * commuting, and reminders on with the connection already stored gives delete alert,
     * individual settings (unless hidden), commuter alert, a messages entry with " [3]" appended,
     * and delete reminders.
     */
    suspend fun createPushOptions(subscription: Subscription?): ArrayList<MenuEntry> {
        val entries = ArrayList<MenuEntry>()
        val config = PreferenceStore.instance
        val context = requireContext()
        val connectionPushEnabled = config.isPushTypeEnabled(1)
        val connection = getConnection()
        // Captured once so the commuter action gets the result that belongs to the shown
        // connection.
        val result = connectionResultViewModel.connectionState.value?.result
        if (connectionPushEnabled) {
            // Without a subscription the set entry is offered. With one, the delete entry needs a
            // non-null connection, so it is skipped when none is shown.
            if (subscription == null) {
                val title = context.getString(R.string.haf_pushdialog_set_connection_alert)
                entries.add(MenuEntry(title, SetConnectionAlertAction(this)))
            } else if (connection != null) {
                val title = context.getString(R.string.haf_pushdialog_delete_connection_alert)
                entries.add(MenuEntry(title, DeleteConnectionAlertAction(connection, this)))
            }
            if (!config.getBoolean("PUSH_HIDE_SINGLE_PUSH_OPTIONS", false)) {
                val title = context.getString(R.string.haf_pushdialog_individual_alert_settings)
                entries.add(MenuEntry(title, IndividualAlertSettingsAction(this, subscription)))
            }
        }
        // The commuter entry depends only on a connection, push type 2 and commuter support other
        // than NO, not on push type 1.
        if (connection != null && config.isPushTypeEnabled(2) && connection.getCommuterSupport() != CommuterSupport.NO) {
            val title = context.getString(R.string.haf_pushdialog_set_commuter_alert)
            entries.add(MenuEntry(title, CommuterAlertAction(this, result, connection)))
        }
        if (subscription != null && connectionPushEnabled) {
            // The stored messages are loaded only to count them. Their number is appended in
            // brackets, for example " [0]" when the list is empty.
            val messages = PushDatabase.withDao(LoadPushMessagesQuery(subscription, null)) as List<*>
            val title = context.getString(R.string.haf_pushdialog_show_messages) + " [" + messages.size + "]"
            entries.add(MenuEntry(title, ShowPushMessagesAction(this, subscription, 0)))
        }
        if (config.isReminderEnabled()) {
            val reminderStore = ReminderStore.getInstance(context)
            val hasReminder: Boolean
            // The reminder list is read while holding the store's monitor, the same way as in
            // hasPushOrReminder.
            synchronized(reminderStore) {
                hasReminder = reminderStore.reminders.contains(connection)
            }
            // Both branches return the same list; exactly one reminder entry is added whenever
            // reminders are enabled.
            if (hasReminder) {
                val title = context.getString(R.string.haf_pushdialog_delete_reminders)
                entries.add(MenuEntry(title, DeleteRemindersAction(this)))
                return entries
            }
            val title = context.getString(R.string.haf_pushdialog_set_change_reminder)
            entries.add(MenuEntry(title, SetChangeReminderAction(this)))
            return entries
        }
        return entries
    }

    /**
     * Returns false without touching storage when the connection is null or the fragment has no
     * context. Otherwise it is true when PushDatabase reports an abo or the reminder store
     * contains the connection, and the reminder check runs under the store's monitor.
     */
    suspend fun hasPushOrReminder(connection: Connection?): Boolean {
        if (connection == null) {
            return false
        }
        val context = getContext() ?: return false
        val hasAbo = PushDatabase.withDao(HasPushAboQuery(connection, null)) as Boolean
        val reminderStore = ReminderStore.getInstance(context)
        synchronized(reminderStore) {
            val hasReminder = reminderStore.reminders.contains(connection)
            return hasAbo || hasReminder
        }
    }

    /**
     * Keeps currentConnection in step with the map. Null with nothing shown does nothing. Null
     * with something shown removes it and waits. Any connection replaces the previous one, which
     * may be null, using the map style and a click handler, and waits for that job.
     * currentConnection changes only after the map call finishes, so the next call works on what
     * is actually drawn.
     */
    suspend fun updateMapConnection(connection: Connection?) {
        val previous = currentConnection
        if (connection == null) {
            if (previous == null) {
                return
            }
            mapViewModel.removeFromMap(currentConnection).await()
            currentConnection = null
            return
        }
        mapViewModel.replaceConnection(previous, connection, MapConnectionStyle(), MapConnectionClickHandler(connection, this)).join()
        currentConnection = connection
    }

    /**
     * Attaches the shown connection and the request params to the link before opening it under the
     * "tariffcontent-pressed" label; a null link does nothing.
     */
    fun openTariffLink(tariffLink: ExternalLink?) {
        if (tariffLink != null) {
            tariffLink.setConnection(getConnection())
            tariffLink.setRequestParams(requestParams)
            ExternalLinkUtils.openExternalLink(requireActivity(), tariffLink, NavigationUtils.getFragmentController(this), "tariffcontent-pressed")
        }
    }

    /**
     * Stores through storeConnection, marks the quick-action save button and confirms with a
     * snackbar when the container group exists. There is no age check here: SaveClickListener
     * checks age first, while storeAndSubscribe saves even an old connection.
     */
    fun saveConnection(connection: Connection) {
        storeConnection(connection)
        if (quickActionView != null) {
            quickActionView!!.setSaveButtonState(true)
        }
        val group = containerGroup
        val snackbar: Snackbar? = if (group != null) {
            SnackbarUtils.createSnackbar(group, R.string.haf_toast_connection_stored, -1)
        } else {
            null
        }
        if (snackbar != null) {
            snackbar.show()
        }
    }

    /**
     * Gives connection and request params to the navigation manager first. Then it either pops
     * back when showChangeIcon is set, or pushes a NavigationMapScreen with its start/stop button
     * not hidden and its details action acting as back. On the push path, currentConnection is set
     * and navigationMapObserver is attached, so destroying that map screen clears the shared map
     * state.
     */
    fun navigateToConnection(connection: Connection, navigationManager: NavigationManager) {
        navigationManager.setConnection(connection, requestParams)
        if (quickActionView != null) {
            quickActionView!!.setNavigateButtonState(true)
        }
        if (showChangeIcon) {
            NavigationUtils.getFragmentController(this).back()
        } else {
            val navigationMapScreen = NavigationMapScreen()
            val bundle = MapScreen.createArguments("default")
            bundle.putBoolean("de.talnolor.navigation.map.ARG_HIDE_START_STOP_BUTTON", false)
            bundle.putBoolean("de.talnolor.navigation.map.ARG_DETAILS_ACTION_AS_BACK", true)
            bundle.putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", "NavigationMapScreenScope")
            navigationMapScreen.arguments = bundle
            currentConnection = connection
            navigationMapScreen.lifecycle.addObserver(navigationMapObserver)
            NavigationUtils.getFragmentController(this).push(navigationMapScreen, 7)
        }
        Webbug.trackEvent("navigation-started")
    }

    /**
     * Builds an interval abo from the connection, the request params and the result's context
     * string (null without a result). A null abo shows the missing-data message and pushes no
     * screen.
     */
    fun subscribePush(connection: Connection, result: ConnectionResult?) {
        val contextString = result?.getContextString()
        val abo: IntervalPushAbo? = PushAboFactory.createIntervalAbo(requireContext(), connection, requestParams, contextString)
        if (abo == null) {
            PushUtils.showMissingDataMessage(requireContext(), false)
            return
        }
        val fragmentController = NavigationUtils.getFragmentController(this)
        val activity = requireActivity()
        val screen = IntervalPushScreen()
        PushScreen.initialize(screen, activity, abo, true, null, false)
        fragmentController.push(screen, 7)
    }

    /**
     * Returns at once without a context.
     */
    fun showPushDialog(existingAboId: String?) {
        val context = getContext() ?: return
        if (isAddedToPushSubscription) {
            val alertDialogBuilder = AlertDialog.Builder(context)
            alertDialogBuilder.setTitle(R.string.haf_pushdialog_set_connection_alert)
            alertDialogBuilder.setMessage(R.string.haf_connection_subscription_disabled)
            alertDialogBuilder.setPositiveButton(R.string.haf_ok, DismissDialogListener())
            alertDialogBuilder.show()
            return
        }
        val connection: Connection? = getConnection()
        // A connection must exist and must not be too old; otherwise control falls through to the
        // expiration toast at the end.
        if (connection != null && !isTooOldToSaveConnection(connection)) {
            val abo: ConnectionPushAbo?
            if (existingAboId == null) {
                abo = PushAboFactory.createConnectionAbo(context, connection, requestParams)
                if (abo == null) {
                    PushUtils.showMissingDataMessage(context, false)
                    return
                }
            } else {
                abo = null
            }
            lifecycleScope.launch(block = ConnectionPushTask(abo, existingAboId, this, null))
            return
        }
        UiUtils.showToast(context, R.string.haf_navigation_reminder_expiration_message)
    }

    /**
     * Cancelling the loading dialog cancels the commuter request through its listener. The abo is
     * built before anything is launched; if it is null, the method stops after the missing-data
     * message. Otherwise CommuterAlertTask runs on Dispatchers.Main and reports to
     * CommuterAlertCallback, which holds the loading dialog and the abo.
     */
    fun showCommuterAlertDialog(connection: Connection) {
        val commuterRequest = CommuterAlertRequest(requireContext())
        val loadingDialog = LoadingDialog(requireContext())
        loadingDialog.setOnCancelListener(CancelCommuterRequestListener(commuterRequest))
        val abo = PushAboFactory.createConnectionAbo(getContext(), connection, requestParams)
        if (abo == null) {
            PushUtils.showMissingDataMessage(requireContext(), false)
            return
        }
        val callback = CommuterAlertCallback(loadingDialog, this, abo)
        lifecycleScope.launch(Dispatchers.Main, block = CommuterAlertTask(abo, null, callback, commuterRequest))
    }

    /**
     * Does nothing when no connection is shown. Otherwise it passes the view model's current
     * refreshJob together with a RefreshConnectionTask for this connection. The refresh menu
     * action and the swipe-to-refresh listener both call it.
     */
    fun refreshConnection() {
        val connection = getConnection()
        if (connection != null) {
            val connectionViewModel = connectionViewModel
            connectionViewModel.refresh(connectionViewModel.refreshJob, RefreshConnectionTask(connection, null))
        }
    }

    fun storeConnection(connection: Connection) {
        // setSubscriptionId(null) is applied to the result of copy(), not to the shown connection,
        // before it is added to History with historyTag.
        val copy = connection.copy()
        copy.setSubscriptionId(null)
        History.add(copy, historyTag)
    }

    /**
     * Runs only while the fragment is added and a connection exists. Each line segment from
     * getAvailableGeoPoints becomes a POLYGON location, then the departure and destination
     * locations are appended. TrmBannerLoader gets the activity's top and bottom containers.
     * onResume calls this with the current connection.
     */
    fun updateMapGeoPoints(connection: Connection?) {
        if (connection != null && isAdded) {
            val geoPoints: Iterable<LineSegment> = HafaslibUtils.getAvailableGeoPoints(connection)
            val polygons = geoPoints.map { TrmLocation(it, TrmLocationType.POLYGON) }.toMutableList()
            val trmLocationList = TrmLocationList(TrmScreenType.CONNECTION_DETAILS, polygons)
            trmLocationList.addLocation(connection.getDeparture().getLocation(), TrmLocationType.DEPARTURE)
            trmLocationList.addLocation(connection.getDestination().getLocation(), TrmLocationType.DESTINATION)
            TrmBannerLoader.show(
                requireActivity(), trmLocationList,
                requireActivity().findViewById<ViewGroup>(de.talnolor.common.R.id.trm_main_container_top),
                requireActivity().findViewById<ViewGroup>(de.talnolor.common.R.id.trm_main_container_bottom)
            )
        }
    }

    /**
     * Opens the navigation for the current connection, asking first if another navigation is active.
     *
     * @param navigationManager the navigation manager.
     */
    fun checkNavigationPermission(navigationManager: NavigationManager) {
        val connection = getConnection()
        if (connection != null && !NavigationHelper.isUnsupported(connection)) {
            // The order of checks matters. If this connection is stored and navigation is active,
            // the map reopens. Any other active navigation asks for confirmation first. Only
            // otherwise does navigation start on a background thread. A missing or unsupported
            // connection does nothing.
            if (isStoredAndActive(connection, navigationManager)) {
                openNavigationMap()
                return
            }
            if (navigationManager.isActive) {
                NavigationHelper.confirmNavigationStart(requireContext(), true, NavigationPermissionCallback(connection, this, navigationManager))
                return
            }
            ConcurrencyUtils.runOnBackgroundThread(StartNavigationRunnable(connection, this, navigationManager))
        }
    }

    /**
     * When mapVisibleState is false, exportMenuAction (the show-map item) follows
     * DETAILS_MAP_COMMAND and connectionMenuAction (show list) is hidden. When it is true or null,
     * show-list is visible and show-map hidden. So at most one of the two is ever visible, for
     * example only show-list while the map is shown.
     */
    fun updateMenuItems() {
        if (mapVisibleState.value == false) {
            if (exportMenuAction != null) {
                exportMenuAction!!.setVisible(PreferenceStore.instance.getBoolean("DETAILS_MAP_COMMAND", false))
            }
            if (connectionMenuAction != null) {
                connectionMenuAction!!.setVisible(false)
                return
            }
        } else {
            if (connectionMenuAction != null) {
                connectionMenuAction!!.setVisible(true)
            }
            if (exportMenuAction != null) {
                exportMenuAction!!.setVisible(false)
            }
        }
    }

    /**
     * With loading true, the tariff input is cleared with an empty pair and the progress bar
     * shows, whether or not a connection exists. With loading false and a connection, the result
     * and list are built from the same tariff data, the progress bar hides, tariffsEmpty is
     * recorded and the adapters refresh. With loading false and no connection, only the last step
     * runs.
     */
    fun updateTariffs(loading: Boolean) {
        val connection = getConnection()
        if (loading) {
            // postValue hands the value to the main thread later, so observers may see it after
            // this method has returned.
            tariffViewModel.tariffInput.postValue(DataPair(null, null))
            ViewUtils.setVisible(tariffProgressBar, true)
        } else if (connection != null) {
            val tariffResult = TariffFactory.createTariffResult(requireContext(), connection.getTariffData(), true, connection)
            val tariffs = TariffFactory.createTariffList(requireContext(), connection.getTariffData(), connection)
            tariffViewModel.tariffInput.postValue(DataPair(tariffResult, tariffs))
            ViewUtils.setVisible(tariffProgressBar, false)
            val tariffData = connection.getTariffData()
            tariffsEmpty = tariffData == null || tariffData.tariffDescriptionList.isEmpty()
            notifyDataChanged()
        }
        // The quick-action view re-reads actionsProvider on every call, which picks up whether the
        // current tariff result offers an external link.
        if (quickActionView != null) {
            quickActionView!!.setActionSource(actionsProvider)
        }
    }

    /**
     * Does not touch adapters directly; it hands AdapterRefreshRunnable to AppUtils.runOnUiThread,
     * so callers on other threads can use it.
     */
    fun notifyDataChanged() {
        AppUtils.runOnUiThread(AdapterRefreshRunnable(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.haf_title_conn_details)
        keepInstance = true
        val arguments = requireArguments()
        showChangeIcon = arguments.getBoolean("de.talnolor.arguments.details.mapActionAsBack")
        if (stickyPushDialog == null) {
            stickyPushDialog = arguments.getBoolean("de.talnolor.arguments.details.forOfflineconnection")
        }
        aboId = arguments.getString("de.talnolor.arguments.details.aboId")
        // Listens on the parent fragment manager for the subscription-complete result, tied to
        // this fragment's lifecycle.
        parentFragmentManager.setFragmentResultListener("connDetailSubscriptionComplete", this, SubscriptionCompleteListener(this))
        if (arguments.getString("de.talnolor.arguments.details.requestParams") != null) {
            requestParams = arguments.getRequestParams("de.talnolor.arguments.details.requestParams") as ConnectionRequestParams?
        }
        // The connection arrives as LiveData from ArgumentStore rather than from the bundle
        // itself; HeadPageChangeListener writes a newly selected connection back under the same
        // key.
        val connectionLiveData = ArgumentStore.get(arguments, requireActivity(), "de.talnolor.arguments.details.connection")
        val connectionObserver = ConnectionArgumentObserver(this, arguments)
        connectionLiveData.observe(this) { connectionObserver(it) }
        isRtl = AppUtils.isRtl(requireContext())
        val registryContext = requireContext()
        // The message scope registry is created only if none exists yet and is then stored for
        // reuse, so both message adapters draw their header and footer scopes from one registry.
        var registry = MessageScopeRegistry.instance
        if (registry == null) {
            registry = MessageScopeRegistry(registryContext)
            MessageScopeRegistry.instance = registry
        }
        upperMessageAdapter = ConnectionDetailsAdapter(getContext(), registry.getScope("ConnectionDetailsHeader"), null, false)
        lowerMessageAdapter = ConnectionDetailsAdapter(getContext(), registry.getScope("ConnectionDetailsFooter"), null, false)
        if (PreferenceStore.instance.isOnlineAvailable()) {
            val config = PreferenceStore.instance
            // The refresh item needs the online feature, the enable flag, an online mode other
            // than OFFLINE, and isHybridWithTariff false. That last check runs once here, against
            // whatever connection state exists at this point.
            if (config.getBoolean("REFRESH_DETAIL_SCREEN_ENABLED", false) && config.getOnlineMode() != MainConfig.OnlineMode.OFFLINE && !isHybridWithTariff()) {
                addMenuAction(RefreshMenuAction(10, Runnable { refreshConnection() }))
            }
        }
        if (PreferenceStore.instance.getBoolean("DETAILS_EXPORT_COMMAND", false)) {
            addSimpleMenuAction(R.string.haf_details_export, R.drawable.haf_action_share, 5, ShareConnectionAction(this))
        }
        // Both map and list items are always added; updateMenuItems then decides their visibility
        // from mapVisibleState.
        exportMenuAction = addSimpleMenuAction(R.string.haf_show_map, R.drawable.haf_action_map, 5, ShowMapAction(this))
        val connectionIcon = R.drawable.haf_action_connection
        connectionMenuAction = addSimpleMenuAction(connectionIcon, R.string.haf_show_list, connectionIcon, 5, ShowListAction(this))
        updateMenuItems()
        // All these launchers are registered during onCreate, before the fragment is started, as
        // registerForActivityResult requires.
        handlePushResultLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), PushPermissionCallback(this))
        handleSinglePushResultLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), SinglePushPermissionCallback(this))
        navigatePushResultLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), NavigatePushPermissionCallback(this))
        exactAlarmPermissionLauncher = registerForActivityResult(ExactAlarmPermissionContract(requireContext()), ExactAlarmPermissionCallback(this))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        actionsProvider = ActionsProvider()
        content = inflater.inflate(R.layout.haf_screen_connection_details, container, false) as ViewGroup
        val detailContainer = content.findViewById<ViewGroup>(R.id.view_connection_detail_container)
        containerGroup = detailContainer
        // The detail container doubles as the refresh layout only when the inflated layout makes
        // it a SwipeRefreshLayout; otherwise swipeRefreshLayout stays null and swipe refresh is
        // unavailable.
        val refreshLayout: SwipeRefreshLayout? = if (detailContainer is SwipeRefreshLayout) {
            detailContainer
        } else {
            null
        }
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(SwipeRefreshListener())
            SwipeRefreshLayoutUtils.setSwipeRefreshColors(refreshLayout)
        }
        this.swipeRefreshLayout = refreshLayout
        val headView = content.findViewById<ConnectionView>(R.id.connection_detail_head)
        // INVISIBLE keeps the head's layout space while it shows nothing.
        headView.visibility = View.INVISIBLE
        headView.setWalkInfoVisible(false)
        this.connectionView = headView
        this.connectionList = content.findViewById(R.id.list_connection)
        if (connectionList != null) {
            connectionList!!.setOnItemClickListener(ConnectionItemClickListener())
        }
        this.upperMessageList = content.findViewById(R.id.rt_upper_message_list)
        this.lowerMessageList = content.findViewById(R.id.rt_lower_message_list)
        this.quickActionView = content.findViewById(R.id.connection_detail_navigation_quickactions)
        this.tariffProgressBar = content.findViewById(R.id.progress_load_tariffs)
        val sotHintLayout = content.findViewById<View>(R.id.sot_hint_layout)
        val hintHolder = SotHintHolder()
        hintHolder.layout = sotHintLayout
        this.sotHintHolder = hintHolder
        this.offlineTextView = content.findViewById(R.id.text_offline)
        val showAlternativesButton = content.findViewById<View>(R.id.button_show_alternatives)
        if (showAlternativesButton != null) {
            showAlternativesButton.setOnClickListener(AlternativesClickListener())
        }
        this.alternativesButton = showAlternativesButton
        val pager = content.findViewById<ViewPager2>(R.id.connection_detail_head_pager)
        // A fresh HeadPageChangeListener goes on each newly inflated pager, separate from the
        // binder's own callback handled below.
        pager.registerOnPageChangeCallback(HeadPageChangeListener())
        this.headPager = pager
        val binder = pagerCallbackBinder
        // When the view has been recreated, the binder's callback moves from the old pager to the
        // new one, so the old pager drops it. When the pager is unchanged, nothing is registered
        // again, so the callback is never attached twice.
        if (binder.pager != pager) {
            val oldPager = binder.pager
            val callback = binder.callback
            if (oldPager != null) {
                oldPager.unregisterOnPageChangeCallback(callback)
            }
            binder.pager = pager
            pager.registerOnPageChangeCallback(callback)
        }
        this.headPagerIndicator = content.findViewById(R.id.connection_detail_head_pager_indicator)
        this.actionsProvider = ActionsProvider()
        if (upperMessageList != null) {
            upperMessageList!!.setAdapter(upperMessageAdapter)
            upperMessageList!!.setOnItemClickListener(MessageClickListener(upperMessageList!!.context))
        }
        if (lowerMessageList != null) {
            lowerMessageList!!.setAdapter(lowerMessageAdapter)
            lowerMessageList!!.setOnItemClickListener(MessageClickListener(lowerMessageList!!.context))
        }
        if (quickActionView != null) {
            quickActionView!!.setActionSource(actionsProvider)
            quickActionView!!.setPushListener(PushClickListener())
            quickActionView!!.setExportListener(ShareClickListener())
            quickActionView!!.setCalendarListener(CalendarClickListener())
            quickActionView!!.setMapListener(MapClickListener())
            quickActionView!!.setSaveListener(SaveClickListener())
            quickActionView!!.setExtContentTariffsListener(TariffBarClickListener())
        }
        // Recomputed on each view creation, so after recreation the state matches whether a
        // MapScreen already sits in the detail container.
        mapVisibleState.value = childFragmentManager.findFragmentById(R.id.fragment_connection_detail) is MapScreen
        val noteView = content.findViewById<TextView>(R.id.text_note)
        val noteText: Spanned? = StringUtils.getNoteText(requireContext())
        noteView.text = noteText
        // getNoteText must return non-null here or the assertion throws. Links become clickable
        // only when the note contains URL spans.
        if (TalnolorTextUtils.containsUrlSpan(noteText!!)) {
            noteView.movementMethod = LinkMovementMethod.getInstance()
        }
        val legendView = content.findViewById<TextView>(R.id.text_legend)
        // The real-time legend is filled and shown only in REAL_ICON display mode.
        if (MainConfig.instance.getRealtimeDisplayMode() == MainConfig.RealtimeDisplayMode.REAL_ICON) {
            ViewUtils.setTextAndVisibility(legendView, StringUtils.getRealTimeNoteText(requireContext()))
        }
        this.stickyContainer = content.findViewById(R.id.button_external_content_sticky_container)
        val buttonExternalContentSticky = content.findViewById<Button>(R.id.button_external_content_sticky)
        val buttonExternalContent = content.findViewById<Button>(R.id.button_external_content)
        val buttonShowTariffList = content.findViewById<Button>(R.id.button_show_tariff_list)
        val overviewTariffList = content.findViewById<RecyclerView>(R.id.list_overview_tariff)
        val tariffInfoboxGroups = content.findViewById<RecyclerView>(R.id.list_tariff_infobox_groups)
        val tariffListObserver = TariffListButtonObserver(buttonShowTariffList, this)
        // Observers tied to viewLifecycleOwner are removed when the view is destroyed, so a
        // recreated view does not stack observers.
        tariffViewModel.tariffListAction.observe(viewLifecycleOwner) { tariffListObserver(it) }
        val externalContentObserver = ExternalContentButtonObserver(0, buttonExternalContent, this)
        tariffViewModel.externalContentLink.observe(viewLifecycleOwner) { externalContentObserver(it) }
        val stickyContentObserver = StickyContentButtonObserver(buttonExternalContentSticky, this)
        tariffViewModel.stickyContentLink.observe(viewLifecycleOwner) { stickyContentObserver(it) }
        BindingUtils.bindVisibleOrGone(stickyContainer, viewLifecycleOwner, tariffViewModel.stickyContentVisible)
        BindingUtils.bindVisibleOrGone(buttonExternalContent, viewLifecycleOwner, tariffViewModel.externalContentVisible)
        BindingUtils.bindVisibleOrGone(buttonShowTariffList, viewLifecycleOwner, tariffViewModel.tariffListButtonVisible)
        BindingUtils.bindVisibleOrGone(overviewTariffList, viewLifecycleOwner, tariffViewModel.overviewTariffsVisible)
        BindingUtils.bindVisibleOrGone(tariffInfoboxGroups, viewLifecycleOwner, tariffViewModel.infoboxGroupsVisible)
        // These non-null assertions mean the layout must contain the three buttons.
        BindingUtils.bindText(buttonExternalContentSticky!!, viewLifecycleOwner, tariffViewModel.stickyContentText)
        BindingUtils.bindText(buttonExternalContent!!, viewLifecycleOwner, tariffViewModel.externalContentText)
        BindingUtils.bindText(buttonShowTariffList!!, viewLifecycleOwner, tariffViewModel.tariffListButtonText)
        val tariffOverviewObserver = TariffOverviewObserver(this, overviewTariffList)
        tariffViewModel.tariffResult.observe(viewLifecycleOwner) { tariffOverviewObserver(it) }
        // In SIMPLE tariff layout the overview list gets a transparent background.
        if (MainConfig.instance.getTariffLayoutMode() == MainConfig.TariffLayoutMode.SIMPLE) {
            overviewTariffList.setBackgroundColor(requireContext().getColor(R.color.haf_transparent))
        }
        val infoboxGroupsObserver = InfoboxGroupsObserver(0, this, tariffInfoboxGroups)
        tariffViewModel.infoboxGroups.observe(viewLifecycleOwner) { infoboxGroupsObserver(it) }
        val adapter = ConnectionSection(this, NavigationUtils.getFragmentController(this))
        adapter.sectionListener = SectionClickHandler(this)
        adapter.footerListener = EmptyFooterListener()
        adapter.headerListener = EmptyListener()
        // The timer starts only for adapters that have one; onPause unsets it, onResume sets it
        // again, and onDestroyView clears it.
        if (adapter.hasTimer) {
            adapter.timer.setTimer()
        }
        this.connectionAdapter = adapter
        kidsNavigation = KidsNavigationList(content.findViewById(R.id.list_kids_navigation), viewLifecycleOwner)
        if (connectionList != null) {
            connectionList!!.setAdapter(adapter)
        }
        val connectionStateObserver = ConnectionStateObserver(1, this)
        connectionResultViewModel.connectionState.observe(viewLifecycleOwner) { connectionStateObserver(it) }
        registerScreenCallback(DetailsScreenCallback(this))
        val refreshStateObserver = RefreshStateObserver(this)
        connectionViewModel.refreshState.observe(viewLifecycleOwner) { refreshStateObserver(it) }
        val loadingStateObserver = LoadingStateObserver(this)
        connectionViewModel.loadingState.observe(viewLifecycleOwner) { loadingStateObserver(it) }
        connectionViewModel.messageEvent.observeEvent(viewLifecycleOwner, null, MessageEventHandler(0, this))
        connectionViewModel.navigationEvent.observeEvent(viewLifecycleOwner, null, NavigationEventHandler(this))
        val mapVisibilityObserver = MapVisibilityObserver(this)
        mapVisibleState.observe(viewLifecycleOwner) { mapVisibilityObserver(it) }
        // The collector runs in the view's lifecycle scope and is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch(block = MapConnectionCollector(this, null, this))
        LiveNavigationDashboard(this).addTo(content)
        return content
    }

    /**
     * Unregisters the three lateinit launchers from onCreate; this assumes onCreate has run.
     */
    override fun onDestroy() {
        super.onDestroy()
        handleSinglePushResultLauncher.unregister()
        handlePushResultLauncher.unregister()
        navigatePushResultLauncher.unregister()
    }

    /**
     * Detaches every listener that onCreateView and onStart put on views, so those views stop
     * calling into this fragment. The adapter timer is cleared and the adapter dropped, while the
     * other view fields keep their references until the next onCreateView replaces them.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (quickActionView != null) {
            quickActionView!!.setPushListener(null)
            quickActionView!!.setExportListener(null)
            quickActionView!!.setCalendarListener(null)
            quickActionView!!.setMapListener(null)
            quickActionView!!.setNavigateListener(null)
            quickActionView!!.setSaveListener(null)
            quickActionView!!.setExtContentTariffsListener(null)
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout!!.setOnRefreshListener(null)
        }
        if (connectionList != null) {
            connectionList!!.setOnItemClickListener(null)
        }
        if (lowerMessageList != null) {
            lowerMessageList!!.setOnItemClickListener(null)
        }
        if (upperMessageList != null) {
            upperMessageList!!.setOnItemClickListener(null)
        }
        if (headPagerIndicator != null) {
            headPagerIndicator!!.setupWithViewPager(null)
        }
        if (connectionAdapter != null) {
            connectionAdapter!!.timer.clear()
        }
        connectionAdapter = null
    }

    override fun onPause() {
        // The timer is unset before super.onPause. fragmentBusy is reset to false on every pause.
        if (connectionAdapter != null) {
            connectionAdapter!!.timer.unsetTimer()
        }
        super.onPause()
        fragmentBusy = false
    }

    /**
     * On each resume the screen is tracked, app notification 3 is cancelled, the banner locations
     * are rebuilt and adapters refresh. The timer restarts when the adapter has one, and
     * connectionChanged events are observed with the view lifecycle under a fixed key.
     */
    override fun onResume() {
        super.onResume()
        Webbug.trackScreen(requireActivity(), "tripplanner-details")
        AppNotifications.getInstance(requireContext()).cancel(3)
        updateMapGeoPoints(getConnection())
        notifyDataChanged()
        if (connectionAdapter != null && connectionAdapter!!.hasTimer) {
            connectionAdapter!!.timer.setTimer()
        }
        ConnectionEvents.connectionChanged.observeEvent(viewLifecycleOwner, "de.talnolor.ui.planner.screen.ConnectionDetailsScreen", ConnectionChangedHandler(this))
    }

    override fun onStart() {
        // The navigate listener is attached here rather than in onCreateView and removed in
        // onDestroyView. StartupGateAction goes through actionGate on every start.
        super.onStart()
        if (quickActionView != null) {
            quickActionView!!.setNavigateListener(NavigateClickListener())
        }
        actionGate.execute(StartupGateAction(this, 0))
        if (exportMenuAction != null) {
            exportMenuAction!!.setEnabled(true)
        }
    }

    /**
     * Detaches navigationListener from its manager, when both exist, and forgets it, so navigation
     * status changes stop reaching this screen while it is stopped.
     */
    override fun onStop() {
        super.onStop()
        val listener = navigationListener
        if (listener != null) {
            val manager = listener.navigationManager
            if (manager != null) {
                manager.removeListener(listener)
            }
        }
        navigationListener = null
    }

    /**
     * Returns the currently shown connection.
     */
    fun getConnection(): Connection? {
        // Null while connectionState has no value or that value has no connection.
        return connectionResultViewModel.connectionState.value?.connection
    }

    /**
     * Defers to the embedded MapScreen when it occupies the detail container, and otherwise to the
     * base class.
     */
    override fun supportsNavigationBanner(): Boolean {
        val fragmentById = childFragmentManager.findFragmentById(R.id.fragment_connection_detail)
        return if (fragmentById is MapScreen) {
            fragmentById.supportsNavigationBanner()
        } else super.supportsNavigationBanner()
    }

    /**
     * Uses the same map arguments as navigateToConnection but does not hand a connection to the
     * navigation manager, set currentConnection or attach navigationMapObserver.
     * checkNavigationPermission uses it when navigation for this connection is already active.
     */
    fun openNavigationMap() {
        if (showChangeIcon) {
            NavigationUtils.getFragmentController(this).back()
            return
        }
        val fragmentController = NavigationUtils.getFragmentController(this)
        val navigationMapScreen = NavigationMapScreen()
        val bundle = MapScreen.createArguments("default")
        bundle.putBoolean("de.talnolor.navigation.map.ARG_HIDE_START_STOP_BUTTON", false)
        bundle.putBoolean("de.talnolor.navigation.map.ARG_DETAILS_ACTION_AS_BACK", true)
        bundle.putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", "NavigationMapScreenScope")
        navigationMapScreen.arguments = bundle
        fragmentController.push(navigationMapScreen, 7)
    }

    /**
     * The connection is always saved, even when too old; subscribing and the reminder are skipped
     * for connections past the age limit. Example: subscribe true and remind false with a fresh
     * connection saves it and starts SubscribeConnectionRunnable only.
     */
    fun storeAndSubscribe(subscribe: Boolean, remind: Boolean) {
        val connection = getConnection()
        if (connection != null) {
            val tooOld = isTooOldToSaveConnection(connection)
            saveConnection(connection)
            if (subscribe && !tooOld) {
                // Subscribing runs on a background thread, so this method returns before the
                // subscription exists.
                ConcurrencyUtils.runOnBackgroundThread(SubscribeConnectionRunnable(connection, this))
            }
            if (remind && !tooOld) {
                val reminderType = Reminder.Type.CONNECTION_REMINDER
                TrackingUtils.trackReminderEvent(1, reminderType)
                val reminderStore = ReminderStore.getInstance(requireContext())
                val reminder = Reminder.create(requireContext(), connection, requestParams, reminderType)
                val context = requireContext()
                MutableLiveData(ArrayList<Any>())
                RssRepository.instance.database.refresh()
                RssRepository.instance.database.getChannels().asLiveData()
                // The last schedule argument is true only when a push user exists for the
                // registration's user id and is not disabled.
                val pushUser = PushUsers.find(PushRegistrationHandler.getInstance().getUserId(context))
                reminderStore.schedule(reminder, false, pushUser != null && !pushUser.isDisabled())
            }
        }
    }

    /**
     * True only in HYBRID online mode when the current result reports itself offline; a missing
     * result gives false.
     */
    fun isHybridWithTariff(): Boolean {
        if (PreferenceStore.instance.getOnlineMode() == MainConfig.OnlineMode.HYBRID) {
            val result = connectionResultViewModel.connectionState.value?.result
            if (result != null && result.isOffline()) {
                return true
            }
        }
        return false
    }

    /**
     * Needs both a connection and request params. It derives alternative params from them and
     * pushes a ConnectionOverviewScreen with those arguments.
     */
    inner class AlternativesClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val connection = getConnection()
            val params = requestParams
            if (connection != null && params != null) {
                val alternativeParams = ConnectionRequestParams.forAlternatives(connection, params)
                val args = ConnectionOverviewScreen.createArguments(alternativeParams, false, false, null, true, false)
                val screen = ConnectionOverviewScreen()
                screen.arguments = args
                NavigationUtils.getFragmentController(this@ConnectionDetailsScreen).push(screen, 7)
            }
        }
    }

    inner class CalendarClickListener : View.OnClickListener {
        /**
         * Does nothing without a connection. Otherwise it tracks the press and adds the connection
         * to the calendar in a coroutine on lifecycleScope.
         */
        override fun onClick(v: View) {
            val connection = getConnection()
            if (connection != null) {
                Webbug.trackEvent("calendar-pressed")
                lifecycleScope.launch(block = AddToCalendarTask(connection, this@ConnectionDetailsScreen, null))
            }
        }
    }

    /**
     * toString returns the title, so anything that renders an entry through toString shows its
     * title.
     */
    class MenuEntry(val title: String, val action: Runnable) {
        override fun toString(): String {
            return title
        }
    }

    /**
     * Handles actions of the list items in the connection view.
     */
    inner class ConnectionItemClickListener : CustomListView.OnItemClickListener {
        /**
         * The clicked view's tag decides the action: a DetailedSection opens journey details,
         * SectionDetails opens the map, and a Stop opens a location screen. The tag is read only
         * while an adapter exists.
         */
        override fun onItemClick(parent: ViewGroup, view: View, position: Int) {
            val screen = this@ConnectionDetailsScreen
            var dateTime: DateTime? = null
            val tag = if (connectionAdapter != null && view != null) view.tag else null
            if (tag is DetailedSection) {
                // A DetailedSection whose journey has no details does nothing.
                if (connectionAdapter != null && tag.getJourney().getDetails() != null) {
                    val journeyScreen = JourneyDetailsScreen.newInstance(requireActivity(), tag.getJourney(), tag.getDepartureStop())
                    NavigationUtils.getFragmentController(screen).push(journeyScreen!!, 7)
                    return
                }
            } else if (tag is SectionDetails) {
                val adapter = connectionAdapter
                if (adapter != null) {
                    val adapterConnection = adapter.connection
                    if (adapterConnection != null) {
                        // The map screen is created first, but it is pushed only after the
                        // connection has been placed on the map and the zoom requested on the
                        // shared view model.
                        val mapScreen = MapScreen.newInstance("default")
                        showConnectionOnMap(adapterConnection, screen)
                        val polyline = tag.getPolyline()
                        // Zooms to the polyline's bounds when it has points. Otherwise it zooms to
                        // the bounds of departure and arrival, and only when both geo points
                        // exist.
                        if (polyline.hasPolyline() && polyline.getPoints().isNotEmpty()) {
                            val points = polyline.getPoints().toTypedArray()
                            mapViewModel.zoomTo(ZoomPositionBuilder().setBoundsValue(*points))
                        } else {
                            val start = tag.getDeparture().getLocation().getGeoPoint()
                            val end = tag.getArrival().getLocation().getGeoPoint()
                            if (start != null && end != null) {
                                mapViewModel.zoomTo(ZoomPositionBuilder().setBoundsValue(start, end))
                            }
                        }
                        NavigationUtils.getFragmentController(screen).push(mapScreen, 7)
                        return
                    }
                }
            } else if (tag is Stop) {
                val adapter = connectionAdapter
                if (adapter != null) {
                    val adapterConnection: Connection = adapter.connection
                    val config = LocationScreenConfig(null, LocationScreenMode.INFO)
                    val location = tag.getLocation()
                    // The time for the location screen is the arrival time if present, else the
                    // departure time, both on the connection's date. Example: arrival 10:15 and
                    // departure 10:17 gives 10:15. A stop with neither gets "now" only when
                    // REQUEST_NOW_SETS_NOW_MODE is false, and null otherwise.
                    if (tag.getArrivalTime() != null) {
                        dateTime = DateTimeConverter.toDateTime(adapterConnection.getDate(), tag.getArrivalTime())
                    } else if (tag.getDepartureTime() == null) {
                        if (!PreferenceStore.instance.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
                            dateTime = DateTimeUtils.nowAsSystemDateTime()
                        }
                    } else {
                        dateTime = DateTimeConverter.toDateTime(adapterConnection.getDate(), tag.getDepartureTime())
                    }
                    val locationScreen = LocationScreenFactory.createScreen(config, location, dateTime)
                    NavigationUtils.getFragmentController(screen).push(locationScreen, 7)
                }
            }
        }
    }

    /**
     * Handles listener for the export action.
     */
    inner class ShareClickListener : View.OnClickListener {
        /**
         * Tracks the press, then shows the share dialog for the shown connection when the builder
         * produces one.
         */
        override fun onClick(v: View) {
            Webbug.trackEvent("share-pressed")
            val connection = getConnection()
            if (connection != null) {
                val dialog: Dialog? = ShareDialogBuilder(requireActivity(), connection).dialog
                if (dialog != null) {
                    dialog.show()
                }
            }
        }
    }

    /**
     * Handles click on the tariff bar of the quick actions view.
     */
    inner class TariffBarClickListener : View.OnClickListener {
        /**
         * Works like openTariffLink but takes the link from the current tariff result and tracks
         * it as "tariffcontent-bar-pressed"; it does nothing without a link.
         */
        override fun onClick(v: View) {
            val tariffResult: TariffResult? = tariffViewModel.tariffResult.value
            val tariffLink: ExternalLink? = tariffResult?.getExternalLink()
            if (tariffLink != null) {
                tariffLink.setConnection(getConnection())
                tariffLink.setRequestParams(requestParams)
                ExternalLinkUtils.openExternalLink(requireActivity(), tariffLink, NavigationUtils.getFragmentController(this@ConnectionDetailsScreen), "tariffcontent-bar-pressed")
            }
        }
    }

    /**
     * Switches the shown connection when the head pager has been scrolled to another page.
     */
    inner class HeadPageChangeListener : ViewPager2.OnPageChangeCallback() {
        /**
         * Set while the pager is between pages, so the switch happens once, when scrolling
         * settles.
         */
        var scrolled = false

        /**
         * A non-zero pixel offset only marks scrolling. The first callback with offset zero after
         * that selects the connection at the settled position.
         */
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            val state = connectionResultViewModel.connectionState.value
            val result = state?.result
            if (result != null) {
                if (positionOffsetPixels != 0) {
                    scrolled = true
                    return
                }
                if (scrolled) {
                    scrolled = false
                    // In RTL the index is mirrored. Example: five connections with position 0
                    // gives index 4, and position 3 gives index 1.
                    val mirroredIndex = result.size() - 1 - position
                    val indexToUse = if (isRtl) mirroredIndex else position
                    val connection = result.getConnection(indexToUse)
                    // This compares identity, so only a different object updates the view model
                    // and writes the connection back to the arguments; settling on the same page
                    // changes nothing.
                    if (connection !== state.connection) {
                        connectionResultViewModel.setConnection(state.source, connection)
                        val arguments = requireArguments()
                        val activity = requireActivity()
                        ArgumentStore.set(arguments, activity, "de.talnolor.arguments.details.connection", connection)
                    }
                }
            }
        }
    }

    /**
     * Hides the view group once the animation has ended.
     */
    inner class HideGroupAnimationListener(private val group: ViewGroup) : Animation.AnimationListener {
        /**
         * Hides the group, updates the menu, and 300 ms later runs HideGroupRefreshRunnable with
         * the same Handler. Handler() uses the looper of the thread running this callback.
         */
        override fun onAnimationEnd(animation: Animation) {
            group.visibility = View.GONE
            updateMenuItems()
            val handler = Handler()
            handler.postDelayed(HideGroupRefreshRunnable(this@ConnectionDetailsScreen, handler), 300L)
        }

        override fun onAnimationRepeat(animation: Animation) {}

        override fun onAnimationStart(animation: Animation) {}
    }

    /**
     * Updates the menu once the animation has ended.
     */
    inner class RefreshAnimationListener : Animation.AnimationListener {
        /**
         * Updates the menu, then runs RefreshVisibilityRunnable 300 ms later on a Handler bound to
         * the calling thread's looper.
         */
        override fun onAnimationEnd(animation: Animation) {
            updateMenuItems()
            val handler = Handler()
            handler.postDelayed(RefreshVisibilityRunnable(this@ConnectionDetailsScreen, handler), 300L)
        }

        override fun onAnimationRepeat(animation: Animation) {}

        override fun onAnimationStart(animation: Animation) {}
    }

    /**
     * Shows the map when the map icon in the quick actions view is clicked.
     */
    inner class MapClickListener : View.OnClickListener {
        /**
         * Only tracks the press and sets mapVisibleState; the observer registered in onCreateView
         * reacts to the change.
         */
        override fun onClick(v: View) {
            Webbug.trackEvent("map-pressed")
            mapVisibleState.value = true
        }
    }

    inner class EmptyListener

    /**
     * Answers quick-action availability on demand from config and current state; quickActionView
     * re-reads it whenever setActionSource is called.
     */
    inner class ActionsProvider : QuickactionView.ActionSource() {
        var navigationActive = false
        private val config: MainConfig = PreferenceStore.instance

        /**
         * Null when the tariff result or its external link is missing.
         */
        override fun getExtContentTariffsText(): String? {
            val tariffLink: ExternalLink? = tariffViewModel.tariffResult.value?.getExternalLink()
            return if (tariffLink != null) tariffLink.getText() else null
        }

        override fun isCalendarEnabled(): Boolean {
            return config.getBoolean("DETAILS_SAVE_CALENDAR", false)
        }

        /**
         * False whenever the DETAILS_EXPORT_COMMAND menu item is enabled. Otherwise at least one
         * channel must be on; SMS counts only when the device can send SMS. Example: email off,
         * SMS on but unavailable, calendar off, location off gives false.
         */
        override fun isExportEnabled(): Boolean {
            return !config.getBoolean("DETAILS_EXPORT_COMMAND", false) && (config.getBoolean("EXPORT_DIALOG_EMAIL", true) || config.getBoolean("EXPORT_DIALOG_SMS", true) && AppUtils.isSMSAvailable(requireContext()) || config.getBoolean("EXPORT_DIALOG_CALENDAR", true) || config.getBoolean("EXPORT_DIALOG_LOCATION", false))
        }

        override fun isExtContentTariffsEnabled(): Boolean {
            val tariffLink: ExternalLink? = tariffViewModel.tariffResult.value?.getExternalLink()
            return tariffLink != null
        }

        /**
         * False whenever DETAILS_MAP_COMMAND is set, which also makes updateMenuItems show the
         * show-map menu item while the list is visible.
         */
        override fun isMapEnabled(): Boolean {
            return config.getBoolean("USE_MAPS", true) && !config.getBoolean("DETAILS_MAP_COMMAND", false)
        }

        /**
         * True when a NavigationService instance exists, or when navigation is enabled and
         * navigationActive is set.
         */
        override fun isNavigateEnabled(): Boolean {
            return NavigationService.getInstance() != null || config.isNavigationEnabled() && navigationActive
        }

        override fun isPushEnabled(): Boolean {
            val connection = getConnection()
            // Needs a connection, at least one push source, and passing the walk/bike/car filter.
            // Push types 1 or 2 count as sources, and reminders count only with the new activation
            // flag. Example: only reminders enabled with the flag off gives false. Example:
            // PUSH_HIDE_FOR_IV_CONNECTIONS on and a walk-only connection gives false.
            return connection != null && (config.isPushTypeEnabled(1) || config.isPushTypeEnabled(2) || config.isReminderEnabled() && config.getBoolean("DETAILS_NEW_PUSH_ACTIVATION", false)) && (!PreferenceStore.instance.getBoolean("PUSH_HIDE_FOR_IV_CONNECTIONS", false) || !isOnlyWalkBikeOrCar(connection))
        }

        override fun isSaveEnabled(): Boolean {
            val connection = getConnection()
            // Needs a connection with a reconstruction context and stored connections enabled.
            return connection?.getReconstructionContext() != null && config.getBoolean("ENABLE_STORED_CONNECTIONS", false)
        }
    }

    inner class NavigationStateListener : NavigationListener {
        var navigationManager: NavigationManager? = null

        /**
         * Status ordinals 0 and 3 re-evaluate the navigate button. Ordinal 18 also launches
         * NavigationFinishedTask before re-evaluating. Other statuses change nothing, and the
         * method always returns true.
         */
        override fun onStatusChanged(status: NavigationStatus): Boolean {
            val ordinal = status.ordinal
            if (ordinal != 0 && ordinal != 3) {
                if (ordinal == 18) {
                    lifecycleScope.launch(block = NavigationFinishedTask(this@ConnectionDetailsScreen, null))
                    updateNavigationState()
                }
            } else {
                updateNavigationState()
            }
            return true
        }

        override fun onProgressChanged(current: Int, total: Int) {}

        /**
         * Availability means this connection is stored and the held manager exists and is active;
         * the result goes to the quick-action button and to navigationAvailable.
         */
        fun updateNavigationState() {
            val manager = navigationManager
            val available = isStoredAndActive(getConnection(), manager)
            if (quickActionView != null) {
                quickActionView!!.setNavigateButtonState(available)
            }
            navigationAvailable = available
        }
    }

    /**
     * Handles listener for the navigate button.
     */
    inner class NavigateClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            Webbug.trackEvent("navigate-pressed")
            val navigationService = NavigationService.getInstance()
            val screen = this@ConnectionDetailsScreen
            // With a NavigationService instance, only the coarse location permission is requested
            // and the gate is not used.
            if (navigationService != null) {
                locationPermissionLauncher.launch(arrayOf("android.permission.ACCESS_COARSE_LOCATION"))
                return
            }
            // With location disabled, a dialog offers to open the location settings; otherwise
            // StartNavigationAction runs through actionGate.
            if (!LocationServiceUtils.isLocationEnabled(requireContext())) {
                val alertDialogBuilder = AlertDialog.Builder(requireContext())
                alertDialogBuilder.setTitle(getString(R.string.haf_navigation))
                alertDialogBuilder.setMessage(getString(R.string.haf_details_navigate_dialog, requireContext().applicationInfo.loadLabel(requireContext().packageManager)))
                alertDialogBuilder.setPositiveButton(getString(R.string.haf_settings), OpenLocationSettingsListener(screen))
                alertDialogBuilder.setNegativeButton(getString(R.string.haf_cancel), null)
                alertDialogBuilder.show()
                return
            }
            actionGate.execute(StartNavigationAction(screen, 0))
        }
    }

    inner class EmptyFooterListener

    /**
     * Handles click on subscribe button on quick actions view.
     */
    inner class PushClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            Webbug.trackEvent("push-pressed")
            val newPushActivation = PreferenceStore.instance.getBoolean("DETAILS_NEW_PUSH_ACTIVATION", false)
            // The new activation flow and the permission flow are mutually exclusive; both run as
            // coroutines on lifecycleScope.
            if (newPushActivation) {
                lifecycleScope.launch(block = NewPushActivationTask(this@ConnectionDetailsScreen, null))
                return
            }
            lifecycleScope.launch(block = PushPermissionTask(this@ConnectionDetailsScreen, null))
        }
    }

    /**
     * Handles click on save button on quick actions view.
     */
    inner class SaveClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val screen = this@ConnectionDetailsScreen
            val connection = getConnection()
            if (connection != null) {
                // A stored connection is deleted and the save button reset. The undo action
                // appears only when a snackbar could be created from containerGroup.
                if (History.isStored(connection)) {
                    Webbug.trackEvent("mytrips-deleted")
                    History.delete(connection, true)
                    if (quickActionView != null) {
                        quickActionView!!.setSaveButtonState(false)
                    }
                    val group = containerGroup
                    var snackbar: Snackbar? = null
                    if (group != null) {
                        snackbar = SnackbarUtils.createSnackbar(group, R.string.haf_toast_connection_erased, 0)
                    }
                    if (snackbar != null) {
                        snackbar.setAction(R.string.haf_undo, UndoDeleteListener(connection, screen))
                        snackbar.show()
                        return
                    }
                } else {
                    // Connections whose arrival is 120 or more minutes past are not stored, and a
                    // toast explains why.
                    if (isTooOldToSaveConnection(connection)) {
                        Webbug.trackEvent("mytrips-saved")
                        UiUtils.showToast(getContext(), R.string.haf_toast_connection_not_stored_expired)
                        return
                    }
                    Webbug.trackEvent("mytrips-saved")
                    // With the dialog flag set, storing is left to StoreConnectionDialogRunnable
                    // on a background thread.
                    if (PreferenceStore.instance.getBoolean("STORED_CONNECTIONS_SHOW_DIALOG", false)) {
                        ConcurrencyUtils.runOnBackgroundThread(StoreConnectionDialogRunnable(connection, screen, this))
                        return
                    }
                    // The stored state is checked again before saving.
                    if (!History.isStored(connection)) {
                        saveConnection(connection)
                    }
                }
            }
        }
    }

    /**
     * Sets the visibility of the sticky container once the animation has ended.
     */
    inner class VisibilityAnimationListener(private val show: Boolean) : Animation.AnimationListener {
        /**
         * Shows or hides the sticky container only when the animation ends, as given by show.
         */
        override fun onAnimationEnd(animation: Animation) {
            ViewUtils.setVisible(stickyContainer, show)
        }

        override fun onAnimationRepeat(animation: Animation) {}

        override fun onAnimationStart(animation: Animation) {}
    }

    inner class SwipeRefreshListener : SwipeRefreshLayout.OnRefreshListener {
        /**
         * Pulling to refresh calls refreshConnection, which does nothing without a shown
         * connection.
         */
        override fun onRefresh() {
            refreshConnection()
        }
    }

    companion object {
        @JvmStatic
        fun showSubscriptionStateMessage(group: ViewGroup, text: String?, iconRes: Int) {
            val view: View? = if (group.findViewById<View>(R.id.stub_subscription_state_message) != null) {
                (group.findViewById<View>(R.id.stub_subscription_state_message) as ViewStub).inflate()
            } else {
                group.findViewById(R.id.subscription_state_message)
            }
            if (view != null) {
                view.findViewById<ImageView>(R.id.attribute_icon).setImageResource(iconRes)
                view.findViewById<TextView>(R.id.attribute_text).text = text
                view.visibility = View.VISIBLE
            }
        }

        @JvmStatic
        fun showConnectionOnMap(connection: Connection?, screen: ConnectionDetailsScreen) {
            val viewLifecycleOwner = screen.viewLifecycleOwner
            if (connection != null) {
                viewLifecycleOwner.lifecycleScope.launch(block = ShowConnectionOnMapTask(connection, screen, null))
            }
            screen.mapConnectionFlow.value = connection
        }

        @JvmStatic
        fun isTooOldToSaveConnection(connection: Connection): Boolean {
            val arrival = DateTimeConverter.toDateTime(connection.getDate(), connection.getDestination().getArrivalTime())
            return DateTimeUtils.minutesUntilNow(arrival, SystemTimeZone.current()) >= 120L
        }

        @JvmStatic
        fun isStoredAndActive(connection: Connection?, navigationManager: NavigationManager?): Boolean {
            return PreferenceStore.instance.isNavigationEnabled() && History.getActiveConnectionRepository().getItem(connection) != null && navigationManager != null && navigationManager.isActive
        }

        @JvmStatic
        fun isOnlyWalkBikeOrCar(connection: Connection): Boolean {
            return connection.getConnectionType() == ConnectionType.WALKONLY || connection.getConnectionType() == ConnectionType.BIKEONLY || connection.getConnectionType() == ConnectionType.CARONLY
        }
    }
}
