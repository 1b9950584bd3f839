/*
 * StationBoardService turns a StationBoardParams and a station into an HCI station board request,
 * sends it through its ResponseParser base, and converts the result's journeys with the result's
 * common data. resolve picks a concrete station for a location that may lack an id.
 * LocationDetailsProvider builds its own ResponseParser on each call, for both the position search
 * and the location details.
 */
package talnolor

import android.content.Context
import de.talnolor.model.Journey
import de.talnolor.model.LineSegment
import de.talnolor.model.Location
import de.talnolor.model.StationTableJourney

/**
 * The journey planner's station board: the journeys that leave (or reach) a station from the
 * request's time on, of the products that its filter lets through.
 */
class StationBoardService(handler: RequestHandler) : ResponseParser(handler) {

    /**
     * The station itself when the server knows it by id; for a resolved current position the
     * nearest station; else the best match for its name.
     */
    suspend fun resolve(station: Location): Location {
        val point = station.point
        // The order matters: a station with an id is returned even when it is the current
        // position, and a current position without a point falls through to the name match.
        return when {
            station.id != null -> station
            station.isCurrentPosition && point != null ->
                LocationDetailsProvider.nearby(handler, point, NEAREST_STATION_METERS, 1).firstOrNull() ?: throw ServiceException(-1, "No station nearby")
            else -> HciLocationService(handler).match(station).first()
        }
    }

    /** The board's journeys in the order of their time at the station; none when the server has none. */
    suspend fun load(params: StationBoardParams, station: Location, maxJourneys: Int = MAX_JOURNEYS): List<StationTableJourney> {
        // A request without a time asks from now.
        val time = params.requestTime?.dateTime ?: ConnectionSearchViewModel.now()
        val request = HciStationBoardRequest(
            LocationConverter.toHci(station),
            DateValue(time.date).toHci(),
            TimeParser.format(TimeValue(time.hour * 60 + time.minute)),
            if (params.departure) "DEP" else "ARR",
            maxJourneys,
            listOfNotNull(params.requestFilter?.let { JourneyFilter(JourneyFilterType.PROD, JourneyFilterMode.BIT, it.bits.toString()) }),
        )
        val entry = executeRequest(request, ServiceMethod.STATION_BOARD)
        // A board without journeys gives an empty list, not an error.
        if (entry.status == ResultStatus.NO_RESULT) return emptyList()
        // Any other result that is not a station board result throws, carrying the status and the
        // server's error text.
        val result = entry.result as? HciStationBoardResult ?: throw ServiceException(-1, "${entry.status}: ${entry.errorText.orEmpty()}")
        // A missing common block is replaced by a default one, so the conversions below always get
        // one.
        val common = result.common ?: CommonData()
        return result.jnyL.map { journey ->
            val stop = if (params.departure) {
                HciStopConverter.convertStopSecondary(journey.stbStop, common, true)
            } else {
                HciStopConverter.convertStopPrimary(journey.stbStop, common, true)
            }
            // prodX indexes the result's product list; when it resolves to nothing, the journey
            // has no product.
            val product = resolveIndex(common.products, journey.prodX)?.let { ProductConverter.toProduct(it, common) }
            // Each journey carries only its stop at this station.
            StationTableJourney(Journey(journey.jid, product, journey.dirTxt, DateValue.parse(journey.date), listOf(stop)), stop, params.departure)
        }
    }

    companion object {
        /**
         * The number of journeys requested when the caller gives no count.
         */
        const val MAX_JOURNEYS = 20
        const val NEAREST_STATION_METERS = 5000
    }
}

/** The location search by position (LocGeoPos) and for a location's details (LocDetails). */
object LocationDetailsProvider {
    /** The locations at most maxDist meters from the point, as the server orders them. */
    @JvmStatic
    suspend fun nearby(handler: RequestHandler, point: LineSegment, maxDist: Int, maxLocations: Int): List<Location> {
        val parser = ResponseParser(handler)
        // Degrees become micro-degrees, longitude first: 13.4 becomes 13400000, and toInt drops
        // any fraction below a micro-degree.
        val ring = HciRing(haf.Coordinate((point.longitude * 1e6).toInt(), (point.latitude * 1e6).toInt()), maxDist)
        val response = parser.requestAll(ServiceRequest(LocGeoPosRequest(ring, maxLocations), ServiceMethod.LOC_GEO_POS))
        // The response is checked before its locations are read.
        parser.checkResult(response)
        return collectResultLocations(response, false)
    }

    /**
     * The location with the details that the server has of it (remarks such as the address and
     * opening hours, products, icon); the server of the app's config unless a handler is given.
     */
    @JvmStatic
    suspend fun updateWithLocDetails(context: Context?, location: Location, handler: RequestHandler?, allLocs: Boolean): Location {
        // Without a handler the context is required, and if both are null a NullPointerException
        // is thrown.
        val client = handler ?: ParserContext.create(context!!)
        val entry = ResponseParser(client).request(LocDetailsRequest(listOf(LocationConverter.toHci(location))), ServiceMethod.LOC_DETAILS)
        // The cast throws when the entry holds no LocDetailsResult.
        val result = entry.result as LocDetailsResult
        // When the result has no location, the given one is returned unchanged.
        return result.locations.firstOrNull()?.fillLocation(result.common, location, allLocs) ?: location
    }
}
