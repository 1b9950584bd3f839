/*
 * Holds everything a connection search sends and moves it between forms. Besides the data class's
 * copy, there is a builder for push subscriptions and a JSON round trip through a private mirror
 * class. There are also helpers that keep the via slots and their durations in step. The JSON form
 * carries only the locations, time, direction, vias, durations, products and options. So fromJson
 * returns the filter flags, push filters and reconstruction key at their defaults.
 */
package talnolor

import de.talnolor.model.Location
import de.talnolor.model.ProductMask
import de.talnolor.app.MainConfig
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
    @JvmField val viaLocations: ArrayList<Location?> = arrayListOf(),
    @JvmField val viaDurations: ArrayList<Int> = arrayListOf(),
    val products: ProductMask? = null,
    val options: Map<String, Int> = emptyMap(),
    // a push subscription's search: its filter flags, journey filters and the connection's reconstruction key
    val filterFlags: Int = 0,
    val pushJourneyFilters: List<de.talnolor.data.JourneyFilter> = emptyList(),
    val reconstructionKey: String? = null,
) {
    /** How many vias a search takes (MAX_VIAS). */
    val maxVias: Int
        get() = MainConfig.instance.getInt("MAX_VIAS", 2)

    /** The via of the slot; null when it is empty (none, or a blank row of the via editor) or not there. */
    fun getVia(index: Int): Location? = viaLocations.getOrNull(index)?.takeIf { it.name != null }

    /** The params with only the vias that are set (and their durations). */
    fun withSetVias(): ConnectionRequestParams {
        // Keeps the indices of slots that hold a named location: vias [null, B] with durations [5,
        // 10] give [B] and [10].
        val set = viaLocations.indices.filter { getVia(it) != null }
        // A missing duration for a kept via becomes 0, so both lists come out the same length.
        return copy(viaLocations = ArrayList(set.map { viaLocations[it] }), viaDurations = ArrayList(set.map { viaDurations.getOrElse(it) { 0 } }))
    }

    /** The search's locations in order: the start, the vias, the target. */
    val locations: List<Location?>
        get() = listOf(startLocation) + viaLocations + listOf(targetLocation)

    val dateTime: LocalDateTime?
        get() = requestTime

    /** The search of a push subscription, part by part. */
    class Builder(params: ConnectionRequestParams?) {
        /**
         * Starts from the given params' values. With null params every field is empty, null or its
         * default, and departure is assumed.
         */
        private var start = params?.startLocation
        var target = params?.targetLocation
        private var via: List<Location?> = params?.viaLocations.orEmpty()
        private var dateTime = params?.requestTime
        /**
         * Target, filter flags and push filters are public, so a caller can change them directly
         * instead of through a setter.
         */
        var filterFlags = params?.filterFlags ?: 0
        var pushJourneyFilters = params?.pushJourneyFilters.orEmpty()
        private var products = params?.products
        private var options = params?.options.orEmpty()
        /**
         * Direction, via durations and reconstruction key have no setter and pass from the params
         * to build unchanged.
         */
        private val isDeparture = params?.isDeparture ?: true
        private val viaDurations: List<Int> = params?.viaDurations.orEmpty()
        private val reconstructionKey = params?.reconstructionKey

        /**
         * Each setter returns the builder, so calls can be chained before build.
         */
        fun setStart(location: Location?) = apply { start = location }
        /**
         * Replaces the via list only. The durations stay those of the params, so the two lists may
         * differ in length after this.
         */
        fun setVia(locations: List<Location?>) = apply { via = locations }
        fun setDateTime(time: LocalDateTime?) = apply { dateTime = time }
        fun setProducts(mask: ProductMask?) = apply { products = mask }
        fun setOptions(values: Map<String, Int>) = apply { options = values }

        /**
         * The lists go into new ArrayLists, so the built params don't share a list with the
         * builder or its callers.
         */
        fun build() = ConnectionRequestParams(
            start, target, dateTime, isDeparture = isDeparture, viaLocations = ArrayList(via), viaDurations = ArrayList(viaDurations),
            products = products, options = options,
            filterFlags = filterFlags, pushJourneyFilters = pushJourneyFilters, reconstructionKey = reconstructionKey,
        )
    }

    /** The params as JSON, which fromJson reads back (flags: none are defined). */
    fun toJson(flags: Int): String = Json.encodeToString(RequestParamsJson.serializer(),
        RequestParamsJson(startLocation, targetLocation, requestTime, isDeparture, viaLocations.toList(), viaDurations, products, options))

    companion object {
        /** A subscribed connection's search, known only by the connection's reconstruction key. */
        fun fromReconstructionKey(key: String?) = ConnectionRequestParams(null, null, null, reconstructionKey = key)

        // Reads what toJson wrote; the fields that the JSON doesn't carry take their constructor
        // defaults.
        @JvmStatic
        fun fromJson(json: String): ConnectionRequestParams = Json.decodeFromString(RequestParamsJson.serializer(), json).let {
            // The arguments are positional and must stay in the constructor's order: start,
            // target, time, direction, vias, durations, products, options.
            ConnectionRequestParams(it.start, it.target, it.time, it.departure, ArrayList(it.vias), ArrayList(it.durations), it.products, it.options)
        }

        /**
         * A copy as the compiler's copy with defaults makes it: the mask's clear bits take the
         * arguments, its set bits keep the values. The via editor clears bits 7 and 8 (the via
         * locations and their durations, its 6th and 7th arguments); the other fields are not
         * taken from the arguments here.
         */
        @JvmStatic
        fun copyDefault(params: ConnectionRequestParams, a0: Any?, a1: Any?, a2: Any?, a3: Boolean, a4: Any?, vias: ArrayList<Location?>?,
                        durations: ArrayList<Int>?, a7: Any?, a8: Any?, a9: Int, a10: Int, a11: Any?, a12: Boolean, mask: Int): ConnectionRequestParams =
            params.copy(
                viaLocations = if (mask and 0x80 == 0 && vias != null) vias else params.viaLocations,
                viaDurations = if (mask and 0x100 == 0 && durations != null) durations else params.viaDurations,
            )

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

/** The params with the locations in order (start, vias, target), as [ConnectionRequestParams.locations] gives them. */
fun ConnectionRequestParams.copy(locations: List<Location?>): ConnectionRequestParams =
    copy(startLocation = locations.first(), targetLocation = locations.last(), viaLocations = ArrayList(locations.subList(1, locations.size - 1)))
