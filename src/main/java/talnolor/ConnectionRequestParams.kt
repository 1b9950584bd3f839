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
data class ConnectionRequestParams @JvmOverloads constructor(
    val startLocation: Location?,
    val targetLocation: Location?,
    val requestTime: LocalDateTime?,
    val isDeparture: Boolean = true,
    val viaLocations: ArrayList<out Location?> = arrayListOf(),
    val viaDurations: ArrayList<Int> = arrayListOf(),
    val products: ProductMask? = null,
    val options: Map<String, Int> = emptyMap(),
) {
    /** The params as JSON, which fromJson reads back (flags: none are defined). */
    fun toJson(flags: Int): String = Json.encodeToString(RequestParamsJson.serializer(),
        RequestParamsJson(startLocation, targetLocation, requestTime, isDeparture, viaLocations.toList(), viaDurations, products, options))

    companion object {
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
