/*
 * Holds the state of the connection search for its screen. On creation it asks the server for its
 * info, which supplies the filter nodes, the product classes and the connection group; without
 * that info a plain default group is used. search resolves the locations named without an id,
 * fills in the request time and asks the trip search service for the group's connections. It then
 * publishes the result in loadState and the shown list in state. later repeats the current search
 * with the server's later context and appends what it finds, while selections and options carry
 * the filter values into a search.
 */
package talnolor

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import de.talnolor.android.R
import de.talnolor.data.ProductFilter
import de.talnolor.data.ServerInfoResult
import de.talnolor.model.Connection
import de.talnolor.model.ConnectionGroupConfiguration
import de.talnolor.model.ConnectionResult
import de.talnolor.model.ConnectionSortMode
import de.talnolor.model.Location
import de.talnolor.model.ProductMask
import de.talnolor.model.ProductNode
import de.talnolor.model.RequestFilterUi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * The connection search's state: the server's info (its connection groups), the search shown and
 * its connections. A search first finds its locations by name, then asks the server for the
 * connections of the group's requests.
 */
class ConnectionSearchViewModel(application: Application) : AndroidViewModel(application), ProductMaskViewModel {
    val searchTrigger = MutableStateFlow(0)
    val formSearch = MutableStateFlow<talnolor.Connection?>(null)
    /**
     * The whole result of the latest search. state, beside it, holds only the connections shown,
     * accumulated over later pages.
     */
    val loadState = MutableStateFlow<LoadState<ConnectionResult>>(LoadState(null))
    val state = MutableLiveData<LoadState<List<Connection>>>()
    var serverInfo: ServerInfoResult? = null
    var current: talnolor.Connection? = null
    var info: String? = null
    /**
     * Set after each search from whether the server gave a later context; it is false after an
     * error or in offline mode.
     */
    var hasLater = false
    override val productMask = MutableLiveData<ProductMask>()

    /** The request filter's nodes: the means of transport, then the server's trip-search options. */
    var filterNodes by mutableStateOf(ArrayList<ProductNode>())
        private set

    /** The filter's values by node id; a node without one keeps its default. */
    val selections = mutableStateMapOf<String, Int>()

    /**
     * Every read calls ParserContext.create anew with the application, so no client is kept
     * between calls.
     */
    private val client: ParserContext
        get() = ParserContext.create(getApplication())

    init {
        viewModelScope.launch {
            // A failed info request leaves serverInfo null. Then there is no product node, and
            // group() falls back to its default.
            serverInfo = runCatching { ConnectionResultParser(client).parseConnectionResponse(RequestParams()) }.getOrNull()
            // The product node comes first, and listOfNotNull drops it when the server offers no
            // travel class.
            filterNodes = ArrayList(listOfNotNull(productNode()) + serverInfo?.configuration?.requestFilter.orEmpty())
        }
    }

    private val products: ProductFilter?
        get() = serverInfo?.data?.travelClasses?.firstOrNull()

    /** The means of transport as a list of check boxes, one for each product filter option (its class bits). */
    private fun productNode(): ProductNode? = products?.let { filter ->
        ProductNode(
            filter.name,
            RequestFilterUi.List(getApplication<Application>().getString(R.string.nxt_product_title)),
            children = filter.options.map {
                // A check box's value is 1 for a selected option and 0 otherwise, the same
                // encoding that onSelectionChanged reads back.
                ProductNode(it.name, RequestFilterUi.CheckBox(it.title, iconId = it.icon?.name), defaultValue = if (it.isSelected) 1 else 0)
            },
        )
    }

    /** Takes a filter value; a means of transport updates the product classes of the search. */
    fun onSelectionChanged(id: String, value: Int) {
        // Every value is stored, but only an id that names a product option also changes the
        // search's product mask.
        selections[id] = value
        val filter = products ?: return
        filter.options.firstOrNull { it.name == id }?.let { option ->
            option.isSelected = value == 1
            // The option's new selection is written into it first, so the mask built from the
            // filter already includes or leaves out this option.
            ProductMaskListener(this).setProductMask(filter.unionOfMasks())
        }
    }

    /** The trip-search options switched on, by id. */
    fun options(): Map<String, Int> {
        // Only ids of the server's request filter nodes pass, with their stored values, 0
        // included. With values for a product option and for one server option, only the server
        // option's entry is returned.
        val optionIds = serverInfo?.configuration?.requestFilter.orEmpty().map { it.id }.toSet()
        return selections.filterKeys { it in optionIds }
    }

    /** The server's first connection group, or one of the plain trip search. */
    fun group(): ConnectionGroupConfiguration = serverInfo?.configuration?.connectionGroups?.groups?.firstOrNull()
        ?: ConnectionGroupConfiguration("ALL", null, null, true, null, listOf("PT"), ConnectionSortMode(SortMode.DEPARTURE), emptyList(), 0, emptyList(), null)

    fun transform(): ConnectionTransform = ConnectionTransform(group())

    fun search(search: talnolor.Connection) {
        current = search
        // The offline-only mode searches the offline timetable, which this build does not hold.
        if (de.talnolor.app.AppPreferences.getInstance().isOfflineMode) {
            info = getApplication<Application>().getString(R.string.haf_connection_offline_none)
            hasLater = false
            state.value = LoadState(emptyList())
            return
        }
        // A search with a scroll context keeps the connections shown while it loads; a new search
        // starts from no data.
        state.value = LoadState(state.value?.data.takeIf { search.scrollContext != null }, true)
        viewModelScope.launch {
            try {
                // A missing request time becomes the current local time, and each location without
                // an id is replaced by the server's best match for its name.
                val params = search.params.copy(
                    requestTime = search.params.requestTime ?: now(),
                    startLocation = resolve(search.params.startLocation),
                    targetLocation = resolve(search.params.targetLocation),
                )
                val resolved = search.copy(params = params)
                // current holds the resolved search, so later() pages on with the same locations
                // and time instead of resolving again.
                current = resolved
                val result = TripSearchService(client).searchGroup(resolved, group())
                val found = result.data?.connections.orEmpty()
                hasLater = result.data?.context?.later != null
                laterContext = result.data?.context?.later
                info = null
                loadState.value = LoadState(ConnectionResult(result))
                // A later page is appended: with five connections shown and four found, nine are
                // shown. A new search shows just what it found.
                val shown = if (search.scrollContext != null) state.value?.data.orEmpty() + found else found
                state.value = LoadState(shown)
            } catch (e: Exception) {
                hasLater = false
                laterContext = null
                loadState.value = LoadState(null, false, e)
                state.value = LoadState(null, false, e)
            }
        }
    }

    /** The connections after the last one shown. */
    fun later() {
        val search = current ?: return
        // Without a later context from the last search, nothing happens.
        laterContext?.let { search(search.copy(scrollContext = it)) }
    }

    private var laterContext: String? = null

    /** The location itself when the server knows it by id, else the best match for its name. */
    private suspend fun resolve(location: Location?): Location? {
        // The location is returned unchanged when there is nothing to match: no location, one the
        // server knows by id, or one without a name.
        if (location == null || location.id != null || location.name.isNullOrEmpty()) return location
        return HciLocationService(client).match(location).first()
    }

    companion object {
        /**
         * The current date and time in the device's default time zone, without the zone.
         */
        fun now(): LocalDateTime = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault())
    }
}
