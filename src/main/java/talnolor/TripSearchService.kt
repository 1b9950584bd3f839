/*
 * Builds HCI trip search requests from a connection search's parameters, sends them through the
 * inherited request calls, and converts the responses into app connections. searchGroup runs
 * search once for each request id of a group, one after another. It then hands the results to
 * MergeResultsCoroutine with a ConnectionTransform for the group. reconstruct asks the server to
 * rebuild a connection from its context and converts the first connection returned.
 */
package talnolor

import de.talnolor.model.ConnectionGroupConfiguration
import de.talnolor.model.ConnectionGroupResult
import de.talnolor.model.TripSearchResult
import kotlinx.coroutines.coroutineScope

/**
 * The journey planner's trip search: the connections of a search for each request of a connection
 * group, merged into the group's result; and the rebuilding of a connection from its context.
 */
class TripSearchService(handler: RequestHandler) : ResponseParser(handler) {

    /** The search's connections from one request; a search without any gives an empty result and the server's text. */
    suspend fun search(search: Connection, requestId: String): MergeResult<TripSearchResult> {
        val params = search.params
        // Date and time are each null when the request time, or that part of it, is missing. The
        // time is sent as HHmm00, so 9:05 becomes 090500.
        val request = TripSearchRequest(
            params.requestTime?.date?.let { DateValue(it).toHci() },
            params.requestTime?.time?.let { "%02d%02d00".format(it.hour, it.minute) },
            search.scrollContext,
        )
        // There is at most one departure and one arrival location, and a missing one gives an
        // empty list.
        request.setDepLocL(listOfNotNull(params.startLocation?.let { LocationConverter.toHci(it) }))
        request.setArrLocL(listOfNotNull(params.targetLocation?.let { LocationConverter.toHci(it) }))
        // Null vias are skipped but keep their index, so each via takes the stay at its own
        // position in viaDurations. A missing duration is 0. For example, vias [A, null, B] with
        // durations [5] give A with 5 and B with 0.
        request.setViaLocL(params.viaLocations.mapIndexedNotNull { i, via ->
            via?.let { ViaLocation(LocationConverter.toHci(it), params.viaDurations.getOrElse(i) { 0 }) }
        })
        request.setOutFrwd(params.isDeparture)
        request.setGetPasslist(true)
        // The filters are the product bit mask when products are set, plus one attribute include
        // filter for each option whose value is 1. Other option values add no filter.
        request.setJnyFltrL(
            listOfNotNull(params.products?.let { JourneyFilter(JourneyFilterType.PROD, JourneyFilterMode.BIT, it.bits.toString()) }) +
                params.options.filterValues { it == 1 }.keys.map { JourneyFilter(JourneyFilterType.ATTRJ, JourneyFilterMode.INC, it) },
        )
        val entry = executeRequest(request, ServiceMethod.TRIP_SEARCH)
        // A search that finds nothing is not an error. It returns an empty result carrying the
        // server's text and no scroll contexts.
        if (entry.status == ResultStatus.NO_RESULT) {
            return MergeResult(false, false to false, TripSearchResult(requestId, emptyList(), null, null), entry.errorText, MergeResult.State.COMPLETE)
        }
        // A result of another type, or no result, throws with code -1 and the status in the
        // message.
        val result = entry.result as? TripResult ?: throw ServiceException(-1, "${entry.status}: ${entry.errorText.orEmpty()}")
        // Falls back to a default CommonData when the response has none.
        val common = result.common ?: CommonData()
        val connections = result.outConL.map { ConnectionConverter.convert(it, common) }
        return MergeResult(false, false to false, TripSearchResult(requestId, connections, result.outCtxScrB, result.outCtxScrF), null, MergeResult.State.COMPLETE)
    }

    /** The search's connections from every request of the group, merged. */
    suspend fun searchGroup(search: Connection, group: ConnectionGroupConfiguration): MergeResult<ConnectionGroupResult> {
        // Requests run one after another, each as a full search call. Any request that throws ends
        // the group search.
        val entries = group.requestIds.map { ConnectionTransform.Entry(it, search(search, it)) }
        return coroutineScope { MergeResultsCoroutine(entries.toTypedArray(), ConnectionTransform(group), null, search).invoke(this) }
    }

    /** The connection that the server rebuilds from its reconstruction context. */
    suspend fun reconstruct(context: String): de.talnolor.model.Connection {
        // The cast throws when the result is not a TripResult, and first throws when no connection
        // comes back.
        val result = request(ReconstructionRequest(listOf(HCIReconstruction(ctx = context))), ServiceMethod.RECONSTRUCTION).result as TripResult
        return ConnectionConverter.convert(result.outConL.first(), result.common ?: CommonData())
    }
}

/** The request to rebuild connections from their reconstruction contexts. */
@kotlinx.serialization.Serializable
class ReconstructionRequest(val reconL: List<HCIReconstruction>, val getPasslist: Boolean = true) : HciRequestBase()
