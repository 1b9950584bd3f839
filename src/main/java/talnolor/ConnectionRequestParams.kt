package talnolor

import de.talnolor.model.Location
import de.talnolor.model.ProductMask
import kotlinx.datetime.LocalDateTime
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * What a connection search asks for: from the start to the target location, departing (or
 * arriving) at the request time, over the vias (an empty slot is null) with their stay in
 * minutes, with the products and request options chosen.
 */
@Serializable
data class ConnectionRequestParams @JvmOverloads constructor(
    val startLocation: Location?,
    val targetLocation: Location?,
    val requestTime: LocalDateTime?,
    val isDeparture: Boolean = true,
    val viaLocations: ArrayList<out Location?> = arrayListOf(),
    val viaDurations: ArrayList<Int> = arrayListOf(),
    val products: ProductMask? = null,
    val options: Map<String, Int> = emptyMap(),
    // a push subscription's search: its filter flags, journey filters and the connection's reconstruction key
    val filterFlags: Int = 0,
    val pushJourneyFilters: List<de.talnolor.data.JourneyFilter> = emptyList(),
    val reconstructionKey: String? = null,
) {
    val dateTime: LocalDateTime?
        get() = requestTime

    /** The search of a push subscription, part by part. */
    class Builder(params: ConnectionRequestParams?) {
        private var start = params?.startLocation
        var target = params?.targetLocation
        private var via: List<Location?> = params?.viaLocations.orEmpty()
        private var dateTime = params?.requestTime
        var filterFlags = params?.filterFlags ?: 0
        var pushJourneyFilters = params?.pushJourneyFilters.orEmpty()

        fun setStart(location: Location?) = apply { start = location }
        fun setVia(locations: List<Location?>) = apply { via = locations }
        fun setDateTime(time: LocalDateTime?) = apply { dateTime = time }

        fun build() = ConnectionRequestParams(
            start, target, dateTime, viaLocations = ArrayList(via),
            filterFlags = filterFlags, pushJourneyFilters = pushJourneyFilters,
        )
    }

    /** The params as JSON, which fromJson reads back (flags: none are defined). */
    fun toJson(flags: Int): String = Json.encodeToString(RequestParamsJson.serializer(),
        RequestParamsJson(startLocation, targetLocation, requestTime, isDeparture, viaLocations.toList(), viaDurations, products, options))

    companion object {
        /** A subscribed connection's search, known only by the connection's reconstruction key. */
        fun fromReconstructionKey(key: String?) = ConnectionRequestParams(null, null, null, reconstructionKey = key)

        @JvmStatic
        fun fromJson(json: String): ConnectionRequestParams = Json.decodeFromString(RequestParamsJson.serializer(), json).let {
            ConnectionRequestParams(it.start, it.target, it.time, it.departure, ArrayList(it.vias), ArrayList(it.durations), it.products, it.options)
        }

        /** The search for alternatives to the connection: from its departure on, to its destination, at its departure time. */
        @JvmStatic
        fun forAlternatives(connection: de.talnolor.model.Connection, params: ConnectionRequestParams): ConnectionRequestParams =
            params.copy(
                startLocation = connection.departure.location,
                targetLocation = connection.arrival.location,
                requestTime = connection.departure.departureTime?.let { DateTimeConverter.toDateTime(connection.date, it) } ?: params.requestTime,
                isDeparture = true,
            )
    }
}

/** The JSON form of the params. */
@Serializable
private class RequestParamsJson(
    val start: Location?,
    val target: Location?,
    val time: LocalDateTime?,
    val departure: Boolean,
    val vias: List<Location?>,
    val durations: List<Int>,
    val products: ProductMask?,
    val options: Map<String, Int>,
)
