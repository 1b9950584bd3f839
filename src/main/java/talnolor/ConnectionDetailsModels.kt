/*
 * Supplies the connection details screen with its shared state. Small initializer and producer
 * classes build the config, the map model and ConnectionResultViewModel on demand, and
 * ScreenProducer chooses whether a model lives in the activity or in the screen.
 * ConnectionDataSource runs a reload task in an IO coroutine and reports back through its live
 * data. TariffViewModel derives every tariff-area flag and text from one input. ArgumentStore
 * passes values that have no bundle form through an activity-scoped model, keyed by ids kept in
 * the arguments.
 */
package talnolor

import android.app.Application
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.viewpager2.widget.ViewPager2
import de.talnolor.app.MainConfig
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.model.Connection
import de.talnolor.model.ConnectionRequest
import de.talnolor.model.ConnectionResult
import de.talnolor.tariff.ExternalLink
import de.talnolor.tariff.TariffInfoBoxGroup
import de.talnolor.tariff.TariffList
import de.talnolor.tariff.TariffResult
import de.talnolor.utils.livedata.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.UUID

/** The connection details' configuration: the app's main configuration. */
class DetailsConfigInitializer(private val kind: Int) : () -> MainConfig {
    override fun invoke(): MainConfig = MainConfig.instance
}

/** The map view model that the connection details share with the map they show. */
class MapViewModelInitializer(private val fragment: Fragment, private val kind: Int) : () -> MapViewModel {
    /**
     * The fixed DETAILS_MAP_SCOPE name lets every details screen reach the same map model, not a
     * fresh one per fragment.
     */
    override fun invoke(): MapViewModel = MapViewModel.forFragment(fragment, MapViewModel.scopeArguments(DETAILS_MAP_SCOPE))

    companion object {
        const val DETAILS_MAP_SCOPE = "de.talnolor.vmscopes.map:details"
    }
}

/** The owner that a screen's view model lives in: kind 1 the screen's activity, else the screen. */
class ScreenProducer(private val kind: Int, private val fragment: Fragment) : () -> ViewModelStoreOwner {
    /**
     * With the activity as owner, the model outlives the screen and is shared with anything else
     * in the activity that asks for it. With the screen as owner, it is cleared when the screen is
     * destroyed.
     */
    override fun invoke(): ViewModelStoreOwner = if (kind == 1) fragment.requireActivity() else fragment
}

class ConnectionResultFactoryProducer(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    /**
     * requireActivity throws when the fragment is not attached, so this may be invoked only after
     * attachment.
     */
    override fun invoke(): ViewModelProvider.Factory = ViewModelProvider.AndroidViewModelFactory(fragment.requireActivity().application)
}

class ConnectionResultViewModelInitializer(
    private val fragment: Fragment,
    private val owner: () -> ViewModelStoreOwner,
    private val factory: () -> ViewModelProvider.Factory,
) : () -> ConnectionResultViewModel {
    /**
     * ViewModelProvider returns the instance already stored in the owner for this class, so
     * owner() alone decides which screens share one result model. The factory is used only when
     * none exists yet.
     */
    override fun invoke(): ConnectionResultViewModel = ViewModelProvider(owner(), factory())[ConnectionResultViewModel::class.java]
}

/** The connection shown, with the search result that it comes from (its source; null without). */
class ConnectionResultState(val source: ConnectionResult?, val connection: Connection?) {
    val result: ConnectionResult?
        get() = source
}

/**
 * The connection that the details show and the result it belongs to; the search list sets them
 * when a connection is chosen, the details when another connection of the result is swiped to.
 */
class ConnectionResultViewModel : ViewModel() {
    val connectionState = MutableLiveData<ConnectionResultState?>()

    fun setConnection(source: ConnectionResult?, connection: Connection?) {
        // A new state object is set on every call, so observers are told even when the same
        // connection is set again.
        connectionState.value = ConnectionResultState(source, connection)
    }
}

/** A pair of values handed on together. */
class DataPair<A, B>(val first: A, val second: B)

/**
 * Loads the details' connection again (ConnectionLoaderTask) and tells the screen: the new
 * connection (navigationEvent), an error (messageEvent), whether it is loading.
 */
class ConnectionDataSource(application: Application) : AndroidViewModel(application), ConnectionStore {
    val refreshState = MutableLiveData(false)
    val loadingState = MutableLiveData(false)
    val messageEvent = MutableLiveData<Event<String>>()
    val navigationEvent = MutableLiveData<Event<Connection>>()
    /** A message that the route of a refreshed connection changed; none is known here. */
    val routeChangedMessage = MutableLiveData<RouteChangedMessage?>()
    /** The connection last loaded. */
    val connection = MutableLiveData<Connection?>()
    override val connections = HashMap<String, Connection>()
    /**
     * getApplication never returns null, so this context is always present, even though the
     * interface allows null.
     */
    override val context: android.content.Context?
        get() = getApplication()
    var refreshJob: Job? = null

    /** Cancels the running load and runs the task off the main thread. */
    fun refresh(job: Job?, task: suspend (ConnectionDataSource) -> Unit) {
        // Only the job passed in is cancelled, so an earlier load stops only if the caller hands
        // its job, such as refreshJob, back here.
        job?.cancel()
        // Both flags go true before the launch, so the screen shows loading even before the task
        // starts on the IO dispatcher.
        refreshState.value = true
        loadingState.value = true
        refreshJob = viewModelScope.launch(Dispatchers.IO) { task(this@ConnectionDataSource) }
    }

    override fun showConnection(connection: Connection) {
        // The connection value is set before the navigation event, so an observer reacting to the
        // event already reads the new connection.
        this.connection.value = connection
        refreshState.value = false
        loadingState.value = false
        navigationEvent.value = Event(connection)
    }

    override fun showError(error: Exception) {
        refreshState.value = false
        loadingState.value = false
        // An exception without a message falls back to toString, which then gives the exception's
        // class name.
        messageEvent.value = Event(error.message ?: error.toString())
    }
}

/** The route-changed notice of a refreshed connection. */
class RouteChangedMessage(val message: String?)

/** Keeps the loaded connections by their request and shows the one loaded, or the error. */
interface ConnectionStore {
    val context: android.content.Context?
    val connections: MutableMap<String, Connection>
    fun showConnection(connection: Connection)
    fun showError(error: Exception)
}

/** Holds the connection that is loaded again. */
interface ConnectionHolder {
    val connection: LiveData<Connection?>
}

/** Loads the connection again from its reconstruction context. */
class RefreshConnectionTask(private val connection: Connection, private val unused: Any?) : suspend (ConnectionDataSource) -> Unit {
    override suspend fun invoke(source: ConnectionDataSource) {
        // The request is built from the connection itself, and the holder fixes that same
        // connection as the one reloaded. The task runs on whatever dispatcher invoked it, which
        // is IO when started through refresh.
        ConnectionLoaderTask(source, StaticConnectionHolder(connection), ConnectionRequest(connection)).run()
    }
}

/** A holder of one connection. */
class StaticConnectionHolder(value: Connection) : ConnectionHolder {
    override val connection: LiveData<Connection?> = MutableLiveData(value)
}

/**
 * The tariffs of the details' connection (tariffInput: the overview result and the tariff list)
 * and what the tariff area of the screen shows from them.
 */
class TariffViewModel : ViewModel() {
    /**
     * All tariff fields derive from this one pair, so setting it once updates the whole tariff
     * area. map computes only while a derived value is observed.
     */
    val tariffInput = MutableLiveData<DataPair<TariffResult?, TariffList?>>()
    val tariffResult: LiveData<TariffResult?> = tariffInput.map { it.first }
    val tariffList: LiveData<TariffList?> = tariffInput.map { it.second }
    /**
     * The overview action link is kept only when shouldShowTariffList allows it, so the tariff
     * list button stays hidden otherwise, even when the link exists.
     */
    val tariffListAction: LiveData<ExternalLink?> = tariffList.map { list -> list?.overviewActionExternalLink?.takeIf { list.shouldShowTariffList() } }
    /**
     * A link without text counts as absent, so externalContentVisible is false for it.
     */
    val externalContentLink: LiveData<ExternalLink?> = tariffList.map { it?.externalLink?.takeIf { link -> link.text != null } }
    val stickyContentLink: LiveData<ExternalLink?> = tariffList.map { it?.stickyActionExternalLink }
    val stickyContentVisible: LiveData<Boolean> = stickyContentLink.map { it != null }
    /**
     * orEmpty turns a missing link or text into an empty string. For example, a sticky link with
     * null text makes the sticky content visible with empty text.
     */
    val stickyContentText: LiveData<String> = stickyContentLink.map { it?.text.orEmpty() }
    val externalContentVisible: LiveData<Boolean> = externalContentLink.map { it != null }
    val externalContentText: LiveData<String> = externalContentLink.map { it?.text.orEmpty() }
    val tariffListButtonVisible: LiveData<Boolean> = tariffListAction.map { it != null }
    val tariffListButtonText: LiveData<String> = tariffListAction.map { it?.text.orEmpty() }
    /**
     * A result with no tariffs hides the overview tariffs just as a missing result does.
     */
    val overviewTariffsVisible: LiveData<Boolean> = tariffResult.map { it != null && it.tariffs.isNotEmpty() }
    /**
     * A missing result gives an empty group list, which in turn makes infoboxGroupsVisible false.
     */
    val infoboxGroups: LiveData<List<TariffInfoBoxGroup>> = tariffResult.map { it?.infoBoxGroups.orEmpty() }
    val infoboxGroupsVisible: LiveData<Boolean> = infoboxGroups.map { it.isNotEmpty() }
}

/**
 * Hands values to a screen through its arguments: the bundle keeps an id, the activity's store
 * the value under it, so that values without a bundle form (a connection) survive the screen's
 * recreation.
 */
object ArgumentStore {
    class Values : ViewModel() {
        /**
         * The keys are the random ids that get writes into the arguments, not the callers' own
         * keys.
         */
        val values = HashMap<String, MutableLiveData<Any?>>()
    }

    /**
     * Scoped to the activity, the values live as long as its view model store. Once that store is
     * gone, an id left in a restored bundle finds no entry, and get hands back new, empty live
     * data.
     */
    private fun store(activity: FragmentActivity): Values = ViewModelProvider(activity)[Values::class.java]

    /** The value under the key, as live data; empty until one is set. */
    @JvmStatic
    fun get(arguments: Bundle, activity: FragmentActivity, key: String): MutableLiveData<Any?> {
        // The first call for a key writes a fresh random id into the bundle, and every later call
        // with that bundle reads the same id back.
        val id = arguments.getString(key) ?: UUID.randomUUID().toString().also { arguments.putString(key, it) }
        return store(activity).values.getOrPut(id) { MutableLiveData() }
    }

    /**
     * Going through get means set also creates the id when the arguments have none yet.
     */
    @JvmStatic
    fun set(arguments: Bundle, activity: FragmentActivity, key: String, value: Any?) {
        get(arguments, activity, key).value = value
    }
}

/** The search-on-trip hint of the details: its layout; the journey that it tells of is null without search on trip. */
class SotHintHolder {
    var layout: View? = null
    val container: View?
        get() = layout
    /**
     * journey always stays null, and connection is never live and has no train info, so this
     * holder always reports no search-on-trip journey.
     */
    val journey: SotJourney? = null
    val connection: SotConnection = SotConnection(false, null)
}

/** The journey that a search on trip starts on, and when. */
class SotJourney(val startTime: kotlinx.datetime.Instant?)

/** A connection of a search on trip: live, or with the information of the train it starts on. */
class SotConnection(private val live: Boolean, val onTrainInfo: String?) {
    fun isLive(): Boolean = live
}

/** The tariff area of the details. */
class TariffHolder

/** The history list that a stored connection goes to; null: the user's stored connections. */
class HistoryTag(val name: String)

/**
 * Keeps a page callback on the details' head pager across the screen's views: the page last
 * selected, which the next pager shows again.
 */
class PagerCallbackBinder {
    var pager: ViewPager2? = null
    /**
     * Starts at the first page and is updated by callback on every selection reported to it, so it
     * keeps the last page even after that pager is gone.
     */
    var selectedPage = 0
    val callback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            selectedPage = position
        }
    }
}
