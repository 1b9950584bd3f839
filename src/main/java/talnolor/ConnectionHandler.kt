/*
 * Runs the widget's trip searches through a caching request handler and pages through their
 * results. A search turns the request's params into a Connection. Scroll reuses the result's start
 * or end context to fetch earlier or later connections, then joins them to those already held. It
 * keeps the outer contexts, so paging can go on both ways. The top-level helpers order connection
 * lists and find the first departure at or after a time. They also read real-time values before
 * planned ones and rate a connection's real-time state.
 */
package talnolor

import android.content.Context
import de.talnolor.model.AlternativeState
import de.talnolor.model.Connection as Trip
import de.talnolor.model.ConnectionList
import de.talnolor.model.ConnectionState
import de.talnolor.model.Platform
import de.talnolor.model.RealtimeState
import de.talnolor.model.Stop
import de.talnolor.model.TripSearchResult
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.datetime.LocalDateTime

/** A connection search of a widget: its request and the id that its results carry. */
data class ConnectionRequest(val params: ConnectionRequestParams, val requestId: String = "") {
    /**
     * Without a scroll context this is a fresh search; scroll passes one to fetch the page next to
     * it.
     */
    fun search(scrollContext: String? = null) = Connection(params, scrollContext)
}

fun ConnectionRequestParams.toConnectionRequest() = ConnectionRequest(this)

/**
 * The connections widget's trip searches on the journey planner's server, each answer kept in a
 * cache file (or read from it, see [CacheMode]).
 */
class ConnectionHandler(context: Context) {
    // Stores answers in widget.connection.json by default; setCacheMode changes the mode and file
    // for all later searches.
    private val handler = CachingRequestHandler(context, ParserContext.create(context), CacheMode.STORE, "widget.connection.json")

    fun setCacheMode(mode: CacheMode, fileName: String) = handler.setCacheMode(mode, fileName)

    suspend fun search(request: ConnectionRequest): Result<TripSearchResult> = runCatching {
        // A missing data field throws here and comes back as a failed Result, like any other
        // exception.
        TripSearchService(handler).search(request.search(), request.requestId).data!!
    }

    /** The connections so far and those of the next page (forward: later, else earlier). */
    suspend fun scroll(request: ConnectionRequest, result: TripSearchResult, forward: Boolean): Result<TripSearchResult> = runCatching {
        // Without the context of that end, no search is made and the failure carries the message
        // "No more connections".
        val context = requireNotNull(if (forward) result.endContent else result.startContent) { "No more connections" }
        val page = TripSearchService(handler).search(request.search(context), request.requestId).data!!
        // Forward, [B, C] plus page [D] gives [B, C, D] with the old start and the page's end
        // context. Backward, page [A] gives [A, B, C] with the page's start and the old end
        // context.
        TripSearchResult(
            result.requestId,
            if (forward) result.connections + page.connections else page.connections + result.connections,
            if (forward) result.startContent else page.startContent,
            if (forward) page.endContent else result.endContent,
        )
    }
}

object ConnectionHandlerFactory {
    /**
     * The application context is kept, so the handler holds no activity.
     */
    fun create(context: Context) = ConnectionHandler(context.applicationContext)
}

object RequestIdFactory {
    /**
     * Shared by all callers and atomic, so ids of one kind count up without repeats in this
     * process; the first is kind-1.
     */
    private val next = AtomicInteger()

    /** A new id of a request of the kind. */
    fun create(kind: String) = kind + "-" + next.incrementAndGet()
}

/** The result's connections; reversed, latest first; after the earlier list's, when one is given. */
fun buildConnectionList(result: TripSearchResult, request: ConnectionRequest, reversed: Boolean, earlier: ConnectionList?): ConnectionList =
    (earlier.orEmpty() + result.connections).let { if (reversed) it.reversed() else it }

/** The date and time that the connection leaves the section's departure (or reaches its arrival); null without a time. */
fun departureDateTime(connection: Trip, section: Int, departure: Boolean): LocalDateTime? {
    val stop = if (departure) connection.getSection(section).departure else connection.getSection(section).arrival
    // The real time wins over the planned one; with neither, the result is null.
    val time = (if (departure) stop.realDepartureTime ?: stop.departureTime else stop.realArrivalTime ?: stop.arrivalTime) ?: return null
    return connection.date.toDateTime(time)
}

/** The index of the first connection that leaves at or after the time; -1 when all leave before it. */
fun findConnectionIndex(connections: ConnectionList, at: LocalDateTime): Int =
    connections.indexOfFirst { connection -> departureDateTime(connection, 0, true)?.let { it >= at } ?: false }

/** The platform that a stop is left from: the real one, else the planned one. */
fun platformOf(stop: Stop): Platform? = stop.realDeparturePlatform ?: stop.departurePlatform

/** A time as HHMM, the hours counted on past midnight (25:30 is 2530). */
fun toHourMinute(time: TimeValue): Int = time.minutes / 60 * 100 + time.minutes % 60

/** The index of the connection's first ride; the section count when it has none. */
fun firstJourneyIndex(connection: Trip): Int =
    connection.sections.indexOfFirst { it.isJourney }.let { if (it < 0) connection.sections.size else it }

/** Cancelled, when all of it is; late, when a stop is later than planned; else none. */
fun Trip.getRealtimeState(): RealtimeState = when {
    // Cancellation is checked first, so a cancelled connection that is also delayed reports
    // CANCEL.
    state == ConnectionState.CANCEL -> RealtimeState.CANCEL
    realtimeData == de.talnolor.model.RealtimeStatus.DELAYED -> RealtimeState.TOO_LATE
    else -> RealtimeState.NONE
}

/** The journey planner's answers here carry no alternatives. */
fun Trip.getAlternativeState(): AlternativeState = AlternativeState.NONE
