/*
 * Holds the server's search setup as plain data. The option trees are built from ProductNode, and
 * connection groups refer to request configurations by id. A group lists the ids of the requests
 * it merges, and each RequestConfiguration names the backend that answers that id. Groups can nest
 * through their own connectionGroups list. requestFilter may be null, while additionalFilters and
 * defaultFilters must always be given.
 */
package de.talnolor.model

import talnolor.ResultFilterItem

/**
 * The journey planner's configuration from the server: the trip-search options as a tree of
 * request filter nodes, and the connection groups (tabs) of the result list.
 */
class ServerConfiguration(
    val requestFilter: ArrayList<ProductNode>?,
    val connectionGroups: ConnectionGroupConfigurations?,
    val additionalFilters: ArrayList<ProductNode>,
    val defaultFilters: List<ProductNode>,
    val defaults: Map<String, Int>,
)

/** The filters that the result list offers. */
class ResultFilterConfiguration(val items: List<ResultFilterItem>)

/** The connection groups: all request configurations, the groups, and the selections between them. */
class ConnectionGroupConfigurations(
    val requestConfigurations: List<RequestConfiguration>,
    val groups: List<ConnectionGroupConfiguration>,
    val selections: List<SelectionGroupConfiguration>,
)

/**
 * One connection group (a tab of the result list): the request configurations whose results it
 * merges, its sorting, and its sub-groups.
 */
class ConnectionGroupConfiguration(
    val id: String,
    val description: String?,
    val backend: String?,
    val isConnectionSearch: Boolean,
    val bannedProduct: String?,
    val requestConfigurationIds: List<String>,
    val currentSortMode: ConnectionSortMode,
    val possibleSortModes: List<ConnectionSortMode>,
    val maxConnections: Int,
    val connectionGroups: List<ConnectionGroupConfiguration>,
    val kind: String?,
) {
    /**
     * Another name for requestConfigurationIds that returns the same list.
     */
    val requestIds: List<String>
        get() = requestConfigurationIds

    /** Whether earlier and later connections can be loaded into the group. */
    val isScrollable: Boolean
        get() = true
}

/** A request that a connection group sends: its id and the server location (backend) that answers it. */
class RequestConfiguration(val id: String, val location: String?)

/**
 * A sort mode with an optional title and location name; a group offers it as its current mode or
 * as one of its possible modes.
 */
class ConnectionSortMode(val mode: talnolor.SortMode, val title: String? = null, val locationName: String? = null)

class SelectionGroupConfiguration(val name: String?, val productName: String?, val minValue: Int)
