/*
 * Holds search results. MergeResult carries data with its realtime flag, the sources' flags, an
 * event and a completeness state. ConnectionTransform ties a group's configuration to each
 * request's result, and small wrappers carry the paging context and connections.
 */
package talnolor

/**
 * The result of one source of a search, or of all sources of a connection group merged: the data
 * (null without), whether it holds realtime data, two flags of the sources, an event to report,
 * and how complete it is.
 */
class MergeResult<out T>(
    val hasRealtime: Boolean,
    val flags: Pair<Boolean, Boolean>,
    val data: T?,
    val event: String?,
    val state: State,
) {
    enum class State { PASSIVE, INCOMPLETE, COMPLETE }
}

/** A connection group's configuration and the results of its search's sources, by request id. */
class ConnectionTransform(val groupConfiguration: de.talnolor.model.ConnectionGroupConfiguration) {
    /**
     * Pairs each source's result with the id of the request it answered.
     */
    class Entry(val requestId: String, val result: MergeResult<de.talnolor.model.TripSearchResult>)
}

/** The server's context to scroll a connection group's results on from: earlier and later. */
class GroupRequestContext(val earlier: String?, val later: String?)

/** A connection of a result list. */
class JourneyEntry(val connection: de.talnolor.model.Connection)

object JourneyEntryLists {
    /**
     * Callable from Java as a static method; the result keeps the collection's iteration order.
     */
    @JvmStatic
    fun unwrap(entries: Collection<JourneyEntry>): List<de.talnolor.model.Connection> = entries.map { it.connection }
}

/** The area that a result's connections cover. */
class GeoEntry
