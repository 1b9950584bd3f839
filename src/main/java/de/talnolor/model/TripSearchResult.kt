/*
 * Holds one search request's connections and its two scroll contexts, and answers group queries
 * with that single request. ConnectionGroupResult bundles a group's merged connections and flags,
 * and counts its connections.
 */
package de.talnolor.model

import talnolor.GeoEntry
import talnolor.GroupRequestContext
import talnolor.JourneyEntry

/**
 * The connections that one request of a search found, with the server's contexts to scroll on
 * (startContent earlier, endContent later).
 */
class TripSearchResult(
    val requestId: String,
    val connections: List<Connection>,
    val startContent: String?,
    val endContent: String?,
) {
    /**
     * Always a one-element list of this result's own request id.
     */
    val requestIds: List<String> get() = listOf(requestId)

    /** The request ids of the search that each group id shows; a request belongs to every group. */
    val requestIdsByGroup: Map<String, List<String>> get() = emptyMap()

    val geoEntry: GeoEntry? get() = null

    /**
     * The group id is not read: a context comes back whenever either scroll context exists, and
     * null only when both are null.
     */
    fun getGroupContext(groupId: String): GroupRequestContext? =
        if (startContent != null || endContent != null) GroupRequestContext(startContent, endContent) else null

    /**
     * Wraps each connection in a JourneyEntry, in list order; the context and the group id are not
     * read.
     */
    fun getConnectionItems(context: GroupRequestContext?, groupId: String): List<JourneyEntry> = connections.map { JourneyEntry(it) }

    /**
     * Only a later context counts; a result with just startContent gives false.
     */
    fun hasRefreshDataProviderContent(): Boolean = endContent != null
}

/**
 * A connection group's merged result: its connections, the requests they came from, the scroll
 * context, the search, whether earlier and later connections can be had, and the one request id
 * when the group has one.
 */
class ConnectionGroupResult(
    val connections: List<Connection>,
    val requestIds: List<String?>,
    val context: GroupRequestContext?,
    val search: talnolor.Connection,
    val hasLater: Boolean,
    val hasEarlier: Boolean,
    val geoEntry: GeoEntry?,
    val canRefresh: Boolean,
    val requestId: String?,
) {
    fun size(): Int = connections.size
}
