/*
 * Connects the connection details screen to its actions, observers and callbacks, each a small
 * class holding the ConnectionDetailsScreen and calling back into it. Start-up and navigation
 * actions pass through an ActionGate, so with ConsentActionGate they wait until
 * ConsentGateInitTask has read the tracking preference. Observers of the result view model push
 * the shown connection into the section adapter, head pager, tariffs and map. mapVisibleState
 * swaps the sections for a child MapScreen. Push, reminder and calendar work runs in the screen's
 * lifecycle scope or off the UI thread, and ends by redrawing through notifyDataChanged.
 */
package talnolor

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.Subscription
import de.talnolor.data.history.History
import de.talnolor.data.push.PushDatabase
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.model.Connection
import de.talnolor.model.ConnectionResult
import de.talnolor.tariff.ExternalLink
import de.talnolor.tariff.SimpleTariffEntryView
import de.talnolor.tariff.TariffBoxInfo
import de.talnolor.tariff.TariffInfoBoxGroup
import de.talnolor.tariff.TariffInfoBoxView
import de.talnolor.tariff.TariffResult
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ConcurrencyUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.ViewUtils
import core.app.navigation.NavigationConfig
import core.app.navigation.NavigationManagerCallback
import core.app.navigation.NavigationService
import de.talnolor.navigation.`NavigationManagerProvider$ServiceBindingLifecycleObserver`
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Runs the details' start-up and navigation actions: at once, or once the user's consent is known. */
interface ActionGate {
    /**
     * Callers hand every gated action here instead of running it, so the gate alone decides when
     * it runs.
     */
    fun execute(action: Runnable)
}

/**
 * Runs each action at once on the calling thread; nothing is queued.
 */
class DirectActionGate : ActionGate {
    override fun execute(action: Runnable) = action.run()
}

/** Keeps the actions until its initialization (ConsentGateInitTask) has read the consent, then runs them. */
class ConsentActionGate(private val fragment: Fragment) : ActionGate {
    /**
     * Actions received before onInitialized, kept in arrival order.
     */
    private val waiting = ArrayList<Runnable>()
    /**
     * Set only by onInitialized and never reset, so every action after it runs directly.
     */
    var initialized = false
        private set

    override fun execute(action: Runnable) {
        if (initialized) action.run() else waiting.add(action)
    }

    /** Marks the consent as read and runs the waiting actions while the screen is still there. */
    fun onInitialized() {
        initialized = true
        // If the fragment is no longer added, the waiting actions are dropped instead of run. The
        // list is cleared either way, so no action can run twice.
        if (fragment.isAdded) waiting.forEach { it.run() }
        waiting.clear()
    }
}

/** Reads the tracking consent (AppPreferences) off the main thread, then opens the gate. */
class ConsentGateInitTask(private val gate: ConsentActionGate, private val unused: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The read's result is not kept; only its completion matters, since the gate opens after
        // it returns.
        withContext(Dispatchers.IO) { de.talnolor.app.AppPreferences.getInstance().isTrackingEnabled() }
        // After withContext the task is back on the dispatcher it was launched on, so the queued
        // actions run there.
        gate.onInitialized()
    }
}

/**
 * The details' start-up action: the navigation state of the connection shown. With live
 * navigation, the screen binds the navigation service while it is started (once per screen) and
 * follows its manager.
 */
class StartupGateAction(private val screen: ConnectionDetailsScreen, private val kind: Int) : Runnable {
    override fun run() {
        // A new NavigationStateListener replaces any earlier one on the screen and shows the
        // current state at once.
        val listener = screen.NavigationStateListener()
        screen.navigationListener = listener
        listener.updateNavigationState()
        // bound.put returns null only on a screen's first run, so the binding observer is added
        // once per screen even if this action runs again. The WeakHashMap lets a closed screen be
        // garbage collected.
        if (MainConfig.instance.isNavigationEnabled() && bound.put(screen, true) == null) {
            screen.lifecycle.addObserver(`NavigationManagerProvider$ServiceBindingLifecycleObserver`(screen.requireContext(),
                NavigationBinding(screen), NavigationConfig()))
        }
    }

    companion object {
        private val bound = java.util.WeakHashMap<ConnectionDetailsScreen, Boolean>()
    }
}

/** The bound navigation's manager: the screen's navigation listener follows it. */
class NavigationBinding(private val screen: ConnectionDetailsScreen) : NavigationManagerCallback {
    override fun onNavigationManagerAvailable(manager: NavigationManager) {
        // Only StartupGateAction sets a listener; until it has run, an available manager is not
        // followed.
        val listener = screen.navigationListener ?: return
        listener.navigationManager = manager
        // The manager is stored on the listener and the listener registered with it. Then the
        // actions are marked active and the state is redrawn once.
        manager.addListener(listener)
        screen.actionsProvider?.navigationActive = true
        listener.updateNavigationState()
    }
}

/** Starts the live navigation of the details' connection with the running navigation service. */
class StartNavigationAction(private val screen: ConnectionDetailsScreen, private val kind: Int) : Runnable {
    override fun run() {
        // A detached screen has no context, and nothing happens.
        val context = screen.context ?: return
        val service = NavigationService.getInstance()
        // With no running service, it is started and the user is told. This run ends there, and
        // checkNavigationPermission is reached only when the action runs again with a service.
        if (service == null) {
            context.startService(Intent(context, NavigationService::class.java))
            UiUtils.showToast(context, R.string.haf_navigation_starting)
            return
        }
        screen.checkNavigationPermission(service.navigationManager)
    }
}

/** Starts the navigation off the main thread, then shows its map. */
class StartNavigationRunnable(
    private val connection: Connection,
    private val screen: ConnectionDetailsScreen,
    private val manager: NavigationManager,
) : Runnable {
    override fun run() {
        // The start is handed to the UI thread. isAdded is checked there because the screen may
        // have closed while the runnable waited.
        AppUtils.runOnUiThread { if (screen.isAdded) screen.navigateToConnection(connection, manager) }
    }
}

/** The user's answer to replacing the active navigation: yes starts this connection's. */
class NavigationPermissionCallback(
    private val connection: Connection,
    private val screen: ConnectionDetailsScreen,
    private val manager: NavigationManager,
) : (Boolean) -> Unit {
    override fun invoke(confirmed: Boolean) {
        // A refusal does nothing. A yes moves the start to a background thread through
        // StartNavigationRunnable.
        if (confirmed) ConcurrencyUtils.runOnBackgroundThread(StartNavigationRunnable(connection, screen, manager))
    }
}

/** The location permission for a running navigation: granted, the navigation goes on. */
class LocationPermissionCallback(private val screen: ConnectionDetailsScreen) : ActivityResultCallback<Map<String, Boolean>> {
    override fun onActivityResult(result: Map<String, Boolean>) {
        // One granted entry is enough here, unlike the push callbacks, which need every entry
        // granted. Without a running service nothing happens.
        if (result.values.any { it }) {
            NavigationService.getInstance()?.let { screen.checkNavigationPermission(it.navigationManager) }
        }
    }
}

/** Opens the device's location settings. */
class OpenLocationSettingsListener(private val screen: ConnectionDetailsScreen) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        screen.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }
}

/** Updates the screen once the navigation of its connection has ended. */
class NavigationFinishedTask(private val screen: ConnectionDetailsScreen, private val unused: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The actions provider and quick action view may be gone; each update is skipped when its
        // target is null.
        screen.actionsProvider?.navigationActive = false
        screen.quickActionView?.setNavigateButtonState(false)
    }
}

/** The notification permission that a push subscription needs: granted, the push dialog opens. */
class PushPermissionCallback(private val screen: ConnectionDetailsScreen) : ActivityResultCallback<Map<String, Boolean>> {
    override fun onActivityResult(result: Map<String, Boolean>) {
        // Every requested permission must be granted. The dialog opens for the screen's current
        // aboId.
        if (result.values.all { it }) screen.showPushDialog(screen.aboId)
    }
}

/** The permission for the push of single sections: granted, the connection's sections are subscribed. */
class SinglePushPermissionCallback(private val screen: ConnectionDetailsScreen) : ActivityResultCallback<Map<String, Boolean>> {
    override fun onActivityResult(result: Map<String, Boolean>) {
        // The same entry point as ExactAlarmPermissionCallback, with the two flags the other way
        // round.
        if (result.values.all { it }) screen.storeAndSubscribe(true, false)
    }
}

/** The permission for the navigation's notifications: granted, the navigation starts. */
class NavigatePushPermissionCallback(private val screen: ConnectionDetailsScreen) : ActivityResultCallback<Map<String, Boolean>> {
    override fun onActivityResult(result: Map<String, Boolean>) {
        // The result is not checked: granted or refused, the start goes through the screen's
        // action gate.
        screen.actionGate.execute(StartNavigationAction(screen, 0))
    }
}

/** The exact-alarm permission of the reminders: granted, the reminder is set. */
class ExactAlarmPermissionCallback(private val screen: ConnectionDetailsScreen) : ActivityResultCallback<Boolean> {
    /**
     * A denied permission stores nothing.
     */
    override fun onActivityResult(granted: Boolean) {
        if (granted) screen.storeAndSubscribe(false, true)
    }
}

/** Asks for the notification permission before the push dialog. */
class PushPermissionTask(private val screen: ConnectionDetailsScreen, private val unused: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Asks only for POST_NOTIFICATIONS; the answer goes to the callback the launcher was
        // registered with.
        screen.handlePushResultLauncher.launch(arrayOf("android.permission.POST_NOTIFICATIONS"))
    }
}

/** The newer push activation: the options of the push menu. */
class NewPushActivationTask(private val screen: ConnectionDetailsScreen, private val unused: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The existing subscription, if any, decides which options createPushOptions offers. No
        // connection means null.
        val subscription = screen.getConnection()?.let { PushDatabase.findSubscription(it) }
        val options = screen.createPushOptions(subscription)
        // The options are built before the context check, so a detached screen builds them but
        // shows nothing.
        val context = screen.context ?: return
        AlertDialog.Builder(context)
            .setItems(options.map { it.title }.toTypedArray<CharSequence>()) { _, which -> options[which].action.run() }
            .show()
    }
}

/** Subscribes the details' connection to push messages. */
class ConnectionPushTask(
    private val abo: de.talnolor.data.ConnectionPushAbo?,
    private val existingAboId: String?,
    private val screen: ConnectionDetailsScreen,
    private val unused: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A new abo is subscribed on IO; without one, the given existing id is kept. A null id
        // then marks the connection as not subscribed.
        val id = withContext(Dispatchers.IO) { abo?.let { PushDatabase.subscribe(it) } ?: existingAboId }
        screen.isAddedToPushSubscription = id != null
        screen.getConnection()?.setSubscriptionId(id)
        screen.notifyDataChanged()
    }
}

/**
 * Opens the push dialog with a null abo id.
 */
class SetConnectionAlertAction(private val screen: ConnectionDetailsScreen) : Runnable {
    override fun run() = screen.showPushDialog(null)
}

/**
 * Unsubscribes on IO, then clears the connection's id and the screen's flag and redraws. Because
 * it is launched in lifecycleScope, it is cancelled if the screen is destroyed first.
 */
class DeleteConnectionAlertAction(private val connection: Connection, private val screen: ConnectionDetailsScreen) : Runnable {
    override fun run() {
        screen.lifecycleScope.launch {
            withContext(Dispatchers.IO) { PushDatabase.unsubscribe(connection) }
            connection.setSubscriptionId(null)
            screen.isAddedToPushSubscription = false
            screen.notifyDataChanged()
        }
    }
}

/**
 * Without a subscription this falls back to the push dialog. With one, the subscription screen is
 * pushed with the same 7 that the reminder settings use.
 */
class IndividualAlertSettingsAction(private val screen: ConnectionDetailsScreen, private val subscription: Subscription?) : Runnable {
    override fun run() {
        if (subscription == null) return screen.showPushDialog(null)
        NavigationUtils.getFragmentController(screen).push(SubscriptionScreen.create(subscription), 7)
    }
}

/**
 * Hands the connection to the screen's commuter alert dialog.
 */
class CommuterAlertAction(private val screen: ConnectionDetailsScreen, private val result: ConnectionResult?, private val connection: Connection) : Runnable {
    override fun run() = screen.showCommuterAlertDialog(connection)
}

/** Shows the push messages that a subscription received. */
class ShowPushMessagesAction(private val screen: ConnectionDetailsScreen, private val subscription: Subscription, private val kind: Int) : Runnable {
    override fun run() {
        screen.lifecycleScope.launch {
            // The cast matches LoadPushMessagesQuery, which returns a list, empty when the abo has
            // no events.
            val messages = PushDatabase.withDao(LoadPushMessagesQuery(subscription, null)) as List<*>
            // The query may outlast the screen's view; without a context no dialog is shown.
            val context = screen.context ?: return@launch
            AlertDialog.Builder(context)
                .setTitle(R.string.haf_pushdialog_show_messages)
                .setItems(messages.map { it.toString() }.toTypedArray<CharSequence>(), null)
                .setPositiveButton(R.string.haf_ok, DismissDialogListener())
                .show()
        }
    }
}

class DeleteRemindersAction(private val screen: ConnectionDetailsScreen) : Runnable {
    override fun run() {
        // Without a connection nothing changes. Otherwise the removal holds the store's lock, and
        // the screen redraws.
        val connection = screen.getConnection() ?: return
        val store = ReminderStore.getInstance(screen.requireContext())
        synchronized(store) { store.remove(connection) }
        screen.notifyDataChanged()
    }
}

class SetChangeReminderAction(private val screen: ConnectionDetailsScreen) : Runnable {
    override fun run() {
        // An existing reminder opens its settings screen instead of creating a new one.
        val reminder = screen.getConnection()?.let { ReminderStore.getInstance(screen.requireContext()).getReminder(it) }
        if (reminder != null) return NavigationUtils.getFragmentController(screen).push(ReminderSettingsScreen.create(reminder.connection), 7)
        val launcher = screen.exactAlarmPermissionLauncher
        // With a permission launcher, the reminder waits for ExactAlarmPermissionCallback. Without
        // one, it is stored at once with the same flags.
        if (launcher != null) launcher.launch(Unit) else screen.storeAndSubscribe(false, true)
    }
}

/** The query of a subscription's push messages. */
class LoadPushMessagesQuery(private val subscription: Subscription, private val unused: Any?) : suspend (AboRepository) -> Any? {
    /**
     * A missing abo gives an empty list rather than null; only each event's message is kept.
     */
    override suspend fun invoke(dao: AboRepository): Any? = dao.getConnectionAboWithEvents(subscription.id)?.events.orEmpty().map { it.message }
}

/** The query whether a connection is subscribed. */
class HasPushAboQuery(private val connection: Connection, private val unused: Any?) : suspend (AboRepository) -> Any? {
    override suspend fun invoke(dao: AboRepository): Any? = PushDatabase.findSubscription(connection) != null
}

/** Subscribes a stored connection to push messages. */
class SubscribeConnectionRunnable(private val connection: Connection, private val screen: ConnectionDetailsScreen) : Runnable {
    override fun run() {
        // Stops early when the screen has no context or no abo can be built. The redraw is posted
        // to the UI thread, since this runnable may run elsewhere.
        val context = screen.context ?: return
        val abo = PushAboFactory.createConnectionAbo(context, connection, screen.requestParams) ?: return
        connection.setSubscriptionId(PushDatabase.subscribe(abo))
        AppUtils.runOnUiThread { screen.notifyDataChanged() }
    }
}

/** The commuter alert's answer: the loading dialog closes and the subscription opens or an error shows. */
class CommuterAlertCallback(
    private val loadingDialog: LoadingDialog,
    private val screen: ConnectionDetailsScreen,
    private val abo: de.talnolor.data.ConnectionPushAbo,
) : (Boolean) -> Unit {
    override fun invoke(subscribed: Boolean) {
        // The loading dialog closes first, whatever the outcome; the toast needs only a context.
        loadingDialog.dismiss()
        screen.context?.let { UiUtils.showToast(it, if (subscribed) R.string.haf_push_subscribed else R.string.haf_push_failed) }
    }
}

/**
 * Sends the commuter subscription on IO and passes its Boolean answer to the callback, back on the
 * launching dispatcher.
 */
class CommuterAlertTask(
    private val abo: de.talnolor.data.ConnectionPushAbo,
    private val unused: Any?,
    private val callback: CommuterAlertCallback,
    private val request: CommuterAlertRequest,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        callback(withContext(Dispatchers.IO) { request.subscribe(abo) })
    }
}

/**
 * Cancelling the loading dialog also cancels the pending request.
 */
class CancelCommuterRequestListener(private val request: CommuterAlertRequest) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) = request.cancel()
}

/** Closes a dialog. */
class DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = dialog.dismiss()
}

/** Puts the erased connection back in the stored ones. */
class UndoDeleteListener(private val connection: Connection, private val screen: ConnectionDetailsScreen) : View.OnClickListener {
    /**
     * Saves the same connection again, reversing its removal.
     */
    override fun onClick(v: View) = screen.saveConnection(connection)
}

/** Asks whether a push subscription and a reminder go with the stored connection, then stores it. */
class StoreConnectionDialogRunnable(
    private val connection: Connection,
    private val screen: ConnectionDetailsScreen,
    private val listener: View.OnClickListener,
) : Runnable {
    override fun run() {
        // Looked up before the UI hop. Because yes passes !subscribed, a connection already found
        // in PushDatabase is not subscribed again.
        val subscribed = PushDatabase.find(connection) != null
        AppUtils.runOnUiThread {
            val context = screen.context ?: return@runOnUiThread
            AlertDialog.Builder(context)
                .setTitle(R.string.haf_store_connection)
                .setMessage(R.string.haf_store_connection_alert)
                .setPositiveButton(R.string.haf_yes) { _, _ -> screen.storeAndSubscribe(!subscribed, true) }
                .setNegativeButton(R.string.haf_no) { _, _ -> screen.saveConnection(connection) }
                .show()
        }
    }
}

/** The menu's share action. */
class ShareConnectionAction(private val screen: ConnectionDetailsScreen) : () -> Boolean {
    override fun invoke(): Boolean {
        // Returns false, so the menu item counts as not handled, when no connection is shown. A
        // null dialog shows nothing but still counts as handled.
        val connection = screen.getConnection() ?: return false
        ShareDialogBuilder(screen.requireActivity(), connection).dialog?.show()
        return true
    }
}

/** The menu's map action: the map of the connection in place of its sections. */
class ShowMapAction(private val screen: ConnectionDetailsScreen) : () -> Boolean {
    override fun invoke(): Boolean {
        // Only sets mapVisibleState; the map appears through that state's observers.
        screen.mapVisibleState.value = true
        return true
    }
}

/** The menu's list action: the sections in place of the map. */
class ShowListAction(private val screen: ConnectionDetailsScreen) : () -> Boolean {
    override fun invoke(): Boolean {
        screen.mapVisibleState.value = false
        return true
    }
}

/** Adds the connection to the calendar. */
class AddToCalendarTask(private val connection: Connection, private val screen: ConnectionDetailsScreen, private val unused: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A detached screen exports nothing.
        screen.context?.let { CalendarExport(connection).export(it) }
    }
}

/** Refreshes the details' views on the UI thread. */
class AdapterRefreshRunnable(private val screen: ConnectionDetailsScreen) : Runnable {
    override fun run() {
        // Without a view the screen's views are gone, and updating them is skipped.
        if (screen.view == null) return
        screen.connectionAdapter?.notifyDataSetChanged()
        // After the adapter redraws, ConnectionDetailsUpdater runs for the screen.
        ConnectionDetailsUpdater(screen).run()
    }
}

/** Refreshes the screen after its list was hidden behind the map. */
class HideGroupRefreshRunnable(private val screen: ConnectionDetailsScreen, private val handler: Handler) : Runnable {
    override fun run() = screen.notifyDataChanged()
}

/** Refreshes the screen after its list came back. */
class RefreshVisibilityRunnable(private val screen: ConnectionDetailsScreen, private val handler: Handler) : Runnable {
    override fun run() = screen.notifyDataChanged()
}

/** A completed subscription screen: the details show the connection's new push state. */
class SubscriptionCompleteListener(private val screen: ConnectionDetailsScreen) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        // A result without a "subscribed" entry counts as subscribed.
        screen.isAddedToPushSubscription = result.getBoolean("subscribed", true)
        screen.notifyDataChanged()
    }
}

/** The connection of the screen's arguments: shown with the result it came from. */
class ConnectionArgumentObserver(private val screen: ConnectionDetailsScreen, private val arguments: Bundle) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // Values that are not a Connection are ignored.
        val connection = value as? Connection ?: return
        val model = screen.connectionResultViewModel
        val state = model.connectionState.value
        // Compared by identity: the object already shown is not set again.
        if (state?.connection !== connection) {
            // The current source is kept only if it holds this very object. A connection from
            // another result is set with a null source.
            val source = state?.source?.takeIf { result -> (0 until result.size()).any { result.getConnection(it) === connection } }
            model.setConnection(source, connection)
        }
    }
}

/**
 * The connection shown changed: the sections, head, tariffs and map follow it, the head pager
 * shows the connections of its result when DETAILS_SWIPE_HEADER is set.
 */
class ConnectionStateObserver(private val kind: Int, private val screen: ConnectionDetailsScreen) : (ConnectionResultState?) -> Unit {
    override fun invoke(state: ConnectionResultState?) {
        val connection = state?.connection ?: return
        // offlineFlag becomes null when the state has no result.
        screen.offlineFlag = state.result?.isOffline()
        // The hint shows only for connections without tariff data, and only when
        // DETAILS_TARIFF_HINT is on.
        screen.tariffHintVisible = connection.tariffData == null && MainConfig.instance.getBoolean("DETAILS_TARIFF_HINT", false)
        screen.connectionAdapter?.setConnection(connection, screen.requestParams)
        screen.kidsNavigation?.setConnection(connection)
        screen.upperMessageAdapter?.setSource(connection)
        val result = state.result
        val pager = screen.headPager
        if (pager != null) {
            // Swiping needs at least two connections in the result and the flag; otherwise the
            // pager and its indicator are hidden.
            val swipe = result != null && result.size() > 1 && MainConfig.instance.getBoolean("DETAILS_SWIPE_HEADER", false)
            ViewUtils.setVisible(pager, swipe)
            ViewUtils.setVisible(screen.headPagerIndicator, swipe)
            if (swipe) {
                // The adapter is created once and reads the result live, so later states reuse it.
                if (pager.adapter == null) pager.adapter = HeadPagerAdapter(screen)
                // The page is found by identity, 0 when absent. In right-to-left layouts it is
                // mirrored: index 0 of 3 connections goes to page 2, with no smooth scroll.
                val index = (0 until result!!.size()).firstOrNull { result.getConnection(it) === connection } ?: 0
                pager.setCurrentItem(if (screen.isRtl) result.size() - 1 - index else index, false)
            }
        }
        // The tariffs update without the loading flag and the map points always follow. The map
        // itself redraws only while it is visible.
        screen.updateTariffs(false)
        screen.updateMapGeoPoints(connection)
        if (screen.mapVisibleState.value == true) ConnectionDetailsScreen.showConnectionOnMap(connection, screen)
        screen.notifyDataChanged()
    }
}

/** The connections of the result as the head pager's pages. */
class HeadPagerAdapter(private val screen: ConnectionDetailsScreen) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read on every call, so the pages follow the view model's current result.
     */
    private val result: ConnectionResult?
        get() = screen.connectionResultViewModel.connectionState.value?.result

    override fun getItemCount(): Int = result?.size() ?: 0

    override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(de.talnolor.ui.view.ConnectionView(parent.context, null).apply {
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val result = result ?: return
        // Mirrors the order for right-to-left, matching the page that ConnectionStateObserver
        // selects: with 4 connections, page 0 shows connection 3.
        val index = if (screen.isRtl) result.size() - 1 - position else position
        (holder.itemView as de.talnolor.ui.view.ConnectionView).setConnection(screen.requestParams, result.getConnection(index))
    }
}

/** The refresh spinner follows the loading of the connection. */
class RefreshStateObserver(private val screen: ConnectionDetailsScreen) : (Boolean?) -> Unit {
    override fun invoke(refreshing: Boolean?) {
        // null counts as not refreshing.
        screen.swipeRefreshLayout?.isRefreshing = refreshing == true
    }
}

/** The tariffs load while the connection does. */
class LoadingStateObserver(private val screen: ConnectionDetailsScreen) : (Boolean?) -> Unit {
    override fun invoke(loading: Boolean?) {
        // Only true reaches updateTariffs; false and null do nothing here.
        if (loading == true) screen.updateTariffs(true)
    }
}

/** Shows the error of a load. */
class MessageEventHandler(private val kind: Int, private val screen: ConnectionDetailsScreen) : (String) -> Unit {
    override fun invoke(message: String) {
        // The message is wrapped in the connection error text and shown as a long toast.
        screen.context?.let { UiUtils.showToast(it, it.getString(R.string.haf_connection_error, message), Toast.LENGTH_LONG) }
    }
}

/** Shows the connection that was loaded again, kept in the screen's arguments. */
class NavigationEventHandler(private val screen: ConnectionDetailsScreen) : (Connection) -> Unit {
    override fun invoke(connection: Connection) {
        val model = screen.connectionResultViewModel
        // The loaded connection keeps the current source and is then stored in the screen's
        // arguments under the details key.
        model.setConnection(model.connectionState.value?.source, connection)
        ArgumentStore.set(screen.requireArguments(), screen.requireActivity(), "de.talnolor.arguments.details.connection", connection)
    }
}

/** Another screen changed the connection (its push or reminder): the details refresh. */
class ConnectionChangedHandler(private val screen: ConnectionDetailsScreen) : (Connection) -> Unit {
    override fun invoke(connection: Connection) = screen.notifyDataChanged()
}

/** The details' screen callback: shown again, the screen refreshes its views. */
class DetailsScreenCallback(private val screen: ConnectionDetailsScreen) : BaseScreen.ScreenCallback {
    override fun onScreenShown() = screen.notifyDataChanged()
}

/** A tap on a section's row: it opens or closes its details. */
class SectionClickHandler(private val screen: ConnectionDetailsScreen) : (Int) -> Unit {
    override fun invoke(position: Int) {
        val adapter = screen.connectionAdapter ?: return
        adapter.toggle(position)
        // A walk, once selected, gets its route (line, altitudes, directions) from the server.
        val walk = (adapter.getItem(position) as? Int)?.let { adapter.connection?.getSections()?.get(it) } as? de.talnolor.model.DetailedSection
        // The route is fetched only for walks that have no directions yet, so once they have
        // arrived, further taps fetch nothing.
        if (walk != null && walk.getType() == SectionType.WALK && walk.getDetails().getDirections().isEmpty()) {
            screen.lifecycleScope.launch {
                // On success the section takes the new details and the whole list redraws;
                // failures are only logged.
                refreshJourney(walk.getDetails(), screen.requireContext(), { walk.setDetails(it); adapter.notifyDataSetChanged() },
                    { android.util.Log.w("SectionClickHandler", "No route of the walk", it) })
            }
        }
    }
}

/** A tap on a message: its text in a dialog. */
class MessageClickListener(private val context: android.content.Context) : de.talnolor.ui.view.CustomListView.OnItemClickListener {
    override fun onItemClick(parent: android.view.ViewGroup, view: View, position: Int) {
        // Items that are not a Message are ignored.
        val message = (parent as de.talnolor.ui.view.CustomListView).adapter?.getItem(position) as? Message ?: return
        AlertDialog.Builder(context).setTitle(message.header).setMessage(message.text).setPositiveButton(R.string.haf_ok, null).show()
    }
}

/** The map or the sections: the map screen as the details' child in place of the sections. */
class MapVisibilityObserver(private val screen: ConnectionDetailsScreen) : (Boolean?) -> Unit {
    override fun invoke(visible: Boolean?) {
        val manager = screen.childFragmentManager
        val current = manager.findFragmentById(R.id.fragment_connection_detail)
        // An existing map is kept. Only a missing one is created, with the details map scope added
        // to its arguments.
        if (visible == true && current !is MapScreen) {
            val map = MapScreen.newInstance("default")
            map.requireArguments().putAll(MapViewModel.scopeArguments(MapViewModelInitializer.DETAILS_MAP_SCOPE))
            // commitNow makes the map fragment exist at once, so its mapContainer can be used on
            // the next lines.
            manager.beginTransaction().replace(R.id.fragment_connection_detail, map).commitNow()
            // a tap on the details' map opens the connection's own map screen
            val openConnectionMap = ConnectionMapAction(map, screen.mapConnectionFlow)
            map.mapContainer.setOnClickListener { openConnectionMap(it) }
            ConnectionDetailsScreen.showConnectionOnMap(screen.getConnection(), screen)
        } else if (visible != true && current != null) {
            manager.beginTransaction().remove(current).commitNow()
        }
        // Both visibilities are set on every call, and the menu items are refreshed to match.
        ViewUtils.setVisible(screen.view?.findViewById(R.id.fragment_connection_detail), visible == true)
        ViewUtils.setVisible(screen.containerGroup, visible != true)
        screen.updateMenuItems()
    }
}

/** Draws the connection that the screen's map shows, following mapConnectionFlow. */
class MapConnectionCollector(
    private val screen: ConnectionDetailsScreen,
    private val unused: Any?,
    private val owner: ConnectionDetailsScreen,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends for as long as the flow emits; each value goes to updateMapConnection.
        screen.mapConnectionFlow.collect { owner.updateMapConnection(it) }
    }
}

/** Shows the connection on the map. */
class ShowConnectionOnMapTask(private val connection: Connection, private val screen: ConnectionDetailsScreen, private val unused: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        showConnectionDetailsOnMap(screen.mapViewModel, connection)
    }
}

/** Selects the connection on the map and opens its flyout (MapBehaviour.ShowConnectionDetails). */
fun showConnectionDetailsOnMap(model: MapViewModel, connection: Connection) {
    // The connection is selected first, then the flyout behaviour is queued with trySend, which
    // does not suspend.
    model.setSelectedConnection(connection)
    model.behaviors.trySend(MapBehaviour.ShowConnectionDetails(connection)::setup)
}

/** The map screen that ConnectionMapAction opens from a map: the details' map. */
typealias MapFragment = MapScreen

/** The state that holds the connection of a map (the details' mapConnectionFlow). */
typealias MutableStateHolder = MutableStateFlow<*>

/**
 * The connection's own map screen: the connection rebuilt by the server from the reconstruction
 * context in its arguments (ConnectionMapAction puts it there), then shown as the details' map shows it.
 */
class ConnectionMapFragment : MapScreen() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a reconstruction context, the map opens with no connection.
        val reconstruction = requireArguments().getString(ARG_RECONSTRUCTION_CONTEXT) ?: return
        // The background reconstruction gets the application context rather than the fragment's.
        val app = requireContext().applicationContext
        lifecycleScope.launch {
            // A null reconstruction shows nothing. A result is shown on lifecycleScope's main
            // dispatcher and is cancelled with the fragment.
            withContext(Dispatchers.IO) { ConnectionDetails.reconstruct(app, reconstruction) }?.let { showConnectionDetailsOnMap(mapViewModel, it) }
        }
    }

    companion object {
        const val ARG_RECONSTRUCTION_CONTEXT = "de.talnolor.navigation.map.CONNECTION_RECONSTRUCTION_CONTEXT"
    }
}

/** How the details draw a connection on the map. */
class MapConnectionStyle(val highlighted: Boolean = true)

/** A tap on the connection on the map: the map gives way to the sections. */
class MapConnectionClickHandler(private val connection: Connection, private val screen: ConnectionDetailsScreen) : () -> Unit {
    override fun invoke() {
        // Hiding the map is enough; the observers of mapVisibleState bring the sections back.
        screen.mapVisibleState.value = false
    }
}

/** The button of the tariff list: shows it with its text, opens its link. */
class TariffListButtonObserver(private val button: Button, private val screen: ConnectionDetailsScreen) : (ExternalLink?) -> Unit {
    override fun invoke(link: ExternalLink?) {
        // A null link removes the button's click listener.
        button.setOnClickListener(link?.let { View.OnClickListener { _ -> screen.openTariffLink(it) } })
    }
}

/** The external content button (kind 0) opens its link. */
class ExternalContentButtonObserver(private val kind: Int, private val button: Button, private val screen: ConnectionDetailsScreen) : (ExternalLink?) -> Unit {
    override fun invoke(link: ExternalLink?) {
        button.setOnClickListener(link?.let { View.OnClickListener { _ -> screen.openTariffLink(it) } })
    }
}

/** The sticky external content button opens its link. */
class StickyContentButtonObserver(private val button: Button, private val screen: ConnectionDetailsScreen) : (ExternalLink?) -> Unit {
    override fun invoke(link: ExternalLink?) {
        button.setOnClickListener(link?.let { View.OnClickListener { _ -> screen.openTariffLink(it) } })
    }
}

/** Lists the fares of the overview, each opening the tariff bar's link. */
class TariffOverviewObserver(private val screen: ConnectionDetailsScreen, private val list: RecyclerView) : (TariffResult?) -> Unit {
    override fun invoke(result: TariffResult?) {
        // The layout manager is set once. The adapter is replaced on each result, which redraws
        // every row.
        if (list.layoutManager == null) list.layoutManager = LinearLayoutManager(list.context)
        // A null result lists nothing. Every row opens the same external link of the result, not
        // one per fare.
        list.adapter = TariffOverviewAdapter(result?.tariffs.orEmpty()) { screen.openTariffLink(result?.getExternalLink()) }
    }
}

/**
 * Rows inflate the tariff row layout and are cast to SimpleTariffEntryView, so that layout's root
 * must be such a view.
 */
class TariffOverviewAdapter(
    private val tariffs: List<de.talnolor.tariff.TariffDefinition>,
    private val onClick: () -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int = tariffs.size

    override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(android.view.LayoutInflater.from(parent.context).inflate(R.layout.haf_view_tariff_row, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as SimpleTariffEntryView).setTariffDefinition(tariffs[position], true)
        holder.itemView.setOnClickListener { onClick() }
    }
}

/** Lists the tariff info box groups (kind 0: the details' overview): a [TariffInfoBoxView] for each box. */
class InfoboxGroupsObserver(private val kind: Int, private val screen: ConnectionDetailsScreen, private val list: RecyclerView) : (List<TariffInfoBoxGroup>?) -> Unit {
    override fun invoke(groups: List<TariffInfoBoxGroup>?) {
        if (list.layoutManager == null) list.layoutManager = LinearLayoutManager(list.context)
        // The groups are flattened: the list shows every box of every group in order, with no
        // group headers.
        list.adapter = TariffInfoBoxAdapter(screen, groups.orEmpty().flatMap { it.entries })
    }
}

/** Each info box filled by [TariffInfoBoxSetup]; its button opens the box's link. */
class TariffInfoBoxAdapter(private val screen: ConnectionDetailsScreen, private val entries: List<de.talnolor.tariff.TariffInfoBoxEntry>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int = entries.size

    override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TariffInfoBoxView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView as TariffInfoBoxView
        val entry = entries[position]
        // Only the currency is set here; the rest of the box is filled by TariffInfoBoxSetup.
        view.priceSuffixView?.text = entry.infoBox.currency
        view.actionButton?.setOnClickListener {
            // A box without a link does nothing when tapped.
            entry.link?.let { ExternalLinkUtils.openExternalLink(screen.requireActivity(), it, NavigationUtils.getFragmentController(screen), "tariffinfobox-pressed") }
        }
        // The setup runs in the view's lifecycle scope on each bind, so it is cancelled together
        // with the view.
        screen.viewLifecycleOwner.lifecycleScope.launch { TariffInfoBoxSetup(view, TariffBoxInfo(entry.infoBox, entry.link)).run() }
    }
}
