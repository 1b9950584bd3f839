/*
 * Holds a station board request: the base class keeps location, time, direction, filter, journey
 * and stop, and this class adds destination filters, a mast flag and an optional board URL.
 * Builder copies an instance or reads string or location maps, and build creates the result.
 * withLocations and addOptions return new instances and leave this one unchanged. Destinations
 * travel under the keys possibleDestinations0, 1, 2 and so on, which parseParams and setParams
 * read and getParameterMap writes.
 */
package talnolor

import de.talnolor.model.Journey
import de.talnolor.model.Location
import de.talnolor.model.RequestFilter
import de.talnolor.model.Stop

class StationBoardParams @JvmOverloads constructor(
    startLocation: Location? = null,
    requestTime: RequestTime? = null,
    departure: Boolean = true,
    requestFilter: RequestFilter? = null,
    directions: List<Location> = emptyList(),
    filterMasts: Boolean = false,
    stationBoardUrl: String? = null,
    journey: Journey? = null,
    stop: Stop? = null,
) : TalnolorRequestParams(startLocation, requestTime, departure, requestFilter, journey, stop) {
    val stationFilter: List<Location> = directions

    val filterMasts: Boolean = filterMasts

    val stationBoardUrl: String? = stationBoardUrl

    class Builder : TalnolorRequestParams.Builder {
        @JvmOverloads
        constructor(params: StationBoardParams? = null) : super(params) {
            // The constructor body runs after the property initializers below, so these copied
            // values are not reset to the defaults.
            stationFilter = params?.stationFilter ?: emptyList()
            filterMasts = params?.filterMasts ?: false
            stationBoardUrl = params?.stationBoardUrl ?: null
        }

        var stationFilter = emptyList<Location>()

        var filterMasts = false

        var stationBoardUrl: String? = null

        override fun parseParams(map: Map<String, String>): TalnolorRequestParams.Builder {
            super.parseParams(map)
            var i = 0
            stationFilter = mutableListOf<Location>().apply {
                // Indices are read from 0 upward and reading stops at the first missing key, so
                // with keys 0, 1 and 3 only the first two are read. An entry that LocationParser
                // cannot parse is skipped but still advances the index.
                while (map.containsKey("possibleDestinations$i")) {
                    LocationParser.parse(map["possibleDestinations$i"])?.let { add(it) }
                    i++
                }
            }
            // Only the exact string "1" turns the flag on; an absent key or any other value gives
            // false.
            filterMasts = map["filterMasts"] == "1"
            stationBoardUrl = map["stboardurl"]
            return this
        }

        /**
         * No journey or stop is passed, so both are null in the result, even when the builder was
         * copied from an instance that had them.
         */
        override fun build(): StationBoardParams = StationBoardParams(
            startLocation = startLocation,
            requestTime = requestTime,
            departure = departure,
            requestFilter = requestFilter,
            directions = stationFilter,
            filterMasts = filterMasts,
            stationBoardUrl = stationBoardUrl,
        ).also {
            it.setRoundTrip(options)
        }

        fun setParams(map: Map<String, Location>) {
            if ("startLocation" in map) {
                startLocation = map["startLocation"]
            }
            var i = 0
            // The whole list is always replaced, so a map without possibleDestinations0 clears the
            // destinations, while startLocation above changes only when its key is present.
            stationFilter = mutableListOf<Location>().apply {
                while (map.containsKey("possibleDestinations$i")) {
                    map["possibleDestinations$i"]?.let { add(it) }
                    i++
                }
            }
        }
    }

    override fun withLocations(locations: Map<String, Location>): TalnolorRequestParams = Builder(this).also {
        it.setParams(locations)
    }.build()

    /**
     * copy keeps every field except journey and stop, which it sets to null, and the new options
     * then replace the ones copied from this instance.
     */
    override fun addOptions(options: LinkedHashMap<String, Any>): TalnolorRequestParams = copy(this).also {
        it.options = options
    }

    override fun getParameterMap(flags: Int): LinkedHashMap<String, Any> = super.getParameterMap(flags).apply {
        // Destinations are added only when the 1024 bit of flags is clear, under the same indexed
        // keys that parseParams reads.
        if ((flags and 1024) == 0) {
            val list = stationFilter
            list.indices.forEach { i ->
                put("possibleDestinations$i", list[i])
            }
        }
    }

    /**
     * With filterMasts true and stationBoardUrl "x", the result ends with
     * "filterMasts=1\nstboardurl=x\n". The 2048 is only the builder's starting capacity.
     */
    override fun toRequestString(version: Int): String = StringBuilder(2048).also { builder ->
        builder.append("type=1\n")
        builder.append(super<TalnolorRequestParams>.toRequestString(version))
        if (filterMasts) {
            builder.append("filterMasts=1\n")
        }
        stationBoardUrl?.let { uri ->
            builder.append("stboardurl=")
            builder.append(uri)
            builder.append("\n")
        }
    }.toString()

    companion object {
        @JvmStatic
        fun copy(
            params: StationBoardParams,
            startLocation: Location? = params.startLocation,
            requestTime: RequestTime? = params.requestTime,
            departure: Boolean = params.departure,
            requestFilter: RequestFilter? = params.requestFilter,
            stationFilter: List<Location> = params.stationFilter,
        ): StationBoardParams = StationBoardParams(
            startLocation = startLocation,
            requestTime = requestTime,
            departure = departure,
            requestFilter = requestFilter,
            directions = stationFilter,
            filterMasts = params.filterMasts,
            stationBoardUrl = params.stationBoardUrl,
            journey = null,
            stop = null,
        ).also {
            it.setRoundTrip(params.options)
        }
    }
}
