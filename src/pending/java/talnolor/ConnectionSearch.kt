/*
 * Queries a station board for one station, optionally filtered to a line segment and direction,
 * and turns each board entry into follow-up request parameters. Connection entries expand into one
 * connection request per departure and arrival location pair. Departure and arrival board entries
 * each yield one station board request per location. All requests share one start time, taken from
 * the board's date and time, or the current time if either is missing.
 */
package talnolor

import de.talnolor.model.LineSegment
import de.talnolor.utils.DateTimeUtils

class ConnectionSearch : RequestExecutor {

    constructor(request: RequestContext) : super(request)

    suspend fun loadConnections(
            stationId: String,
            segment: LineSegment?,
            direction: Int?
    ): List<Any> {
        val monitorQuery = SearchRequest(stationId)
        monitorQuery.setSearchMode(2)

        if (segment != null) {
            val locations = LocationFilter(segment.getStart(), segment.getEnd(), null, 60)
            locations.setDirection(direction)
            monitorQuery.setFilter(locations)
        }

        val result = execute(monitorQuery, SearchType.ONE_FIELD_SEARCH)
        // A result that is not a station board, or a board without data, yields an empty list.
        val board = result.getResult() as? StationBoardResult ?: return emptyList()
        val data = board.getData() ?: return emptyList()
        val rawLocations = data.getLocations()
        val bhtStart = board.getDate()?.let { startDate -> board.getTime()?.let { startTime -> DateParser.parse(startDate, startTime) } }
                ?: DateTimeUtils.nowAsSystemDateTime()

        return board.getEntries().flatMap { monitorLine ->
            val position = board.getBoardType() == BoardType.DEP
            when (monitorLine.getKind()) {
                EntryKind.CON -> {
                    // Via locations are mapped once per entry and shared by every pair's request.
                    val firstLocations = monitorLine.getViaIndices().map { index -> LocationMapper.map(rawLocations[index], board.getData()) }
                    // One connection request for every pair of arrival and departure location
                    val connections = ArrayList<ConnectionRequestParams>()
                    // For example, two arrival and three departure indices produce six connection
                    // requests.
                    for (last in monitorLine.getArrivalIndices()) {
                        for (first in monitorLine.getDepartureIndices()) {
                            val arrival = LocationMapper.map(rawLocations[last], board.getData())
                            val departure = LocationMapper.map(rawLocations[first], board.getData())
                            connections.add(ConnectionRequestParams(departure, arrival, bhtStart, position, firstTrainLocations = firstLocations))
                        }
                    }
                    connections
                }
                EntryKind.STB_DEP -> monitorLine.getDepartureIndices().map { index ->
                    StationBoardRequestParams(LocationMapper.map(rawLocations[index], board.getData()), bhtStart, position)
                }
                EntryKind.STB_ARR -> monitorLine.getArrivalIndices().map { index ->
                    StationBoardRequestParams(LocationMapper.map(rawLocations[index], board.getData()), bhtStart, position)
                }
                else -> emptyList()
            }
        }
    }
}
