/*
 * Base for request parameters, paired with a builder. Subclasses add their own fields, override
 * getParameterMap, toRequestString and parseParams, and make copies through withLocations and
 * addOptions. The builder starts from an existing request's values, or from a departure request
 * with nothing set. parseParams then overlays only the keys it finds, so a request can be saved as
 * text and rebuilt.
 */
package talnolor

import de.talnolor.model.Journey
import de.talnolor.model.Location
import de.talnolor.model.RequestFilter
import de.talnolor.model.Stop
import kotlinx.datetime.LocalDateTime
import kotlinx.serialization.json.Json

/**
 * What a request of the journey planner asks for at a location: the time (null for now), whether
 * it asks for departures or arrivals, its filter and options, and the journey and stop that it was
 * opened from. Its text form (toRequestString) has one key=value line each, read back by
 * [Builder.parseParams].
 */
abstract class TalnolorRequestParams(
    startLocation: Location?,
    val requestTime: RequestTime?,
    val departure: Boolean,
    val requestFilter: RequestFilter?,
    val journey: Journey?,
    val stop: Stop?,
) {
    /**
     * JvmField exposes location to Java as a plain field; startLocation is a Kotlin getter for the
     * same value.
     */
    @JvmField
    val location: Location? = startLocation

    val startLocation: Location?
        get() = location

    var options: LinkedHashMap<String, Any>? = null

    /**
     * Replaces the options as a whole; null clears them.
     */
    fun setRoundTrip(options: LinkedHashMap<String, Any>?) {
        this.options = options
    }

    /** A copy with the locations of the map (by their keys in [getParameterMap]) in place of its own. */
    abstract fun withLocations(locations: Map<String, Location>): TalnolorRequestParams

    abstract fun addOptions(options: LinkedHashMap<String, Any>): TalnolorRequestParams

    /** The request's locations by key. */
    open fun getParameterMap(flags: Int): LinkedHashMap<String, Any> = LinkedHashMap<String, Any>().apply {
        location?.let { put("startLocation", it) }
    }

    open fun toRequestString(version: Int): String = StringBuilder().apply {
        // The location is written as JSON by LocationParser, which stays on one line because the
        // encoder's default output has no line breaks.
        location?.let { append("startLocation=").append(LocationParser.format(it)).append('\n') }
        // A null dateTime, meaning now, writes no date or time line; options are never written.
        requestTime?.dateTime?.let { append("date=").append(it.date).append("\ntime=").append(it.time).append('\n') }
        // departure is always written, as 1 or 0.
        append("departure=").append(if (departure) 1 else 0).append('\n')
        requestFilter?.let { append("products=").append(it.bits).append('\n') }
    }.toString()

    abstract class Builder(params: TalnolorRequestParams?) {
        var startLocation: Location? = params?.location
        var requestTime: RequestTime? = params?.requestTime
        // Without params, a builder asks for departures.
        var departure: Boolean = params?.departure ?: true
        var requestFilter: RequestFilter? = params?.requestFilter
        var options: LinkedHashMap<String, Any>? = params?.options

        /** Takes the keys of the text form that the map holds; the others stay. */
        open fun parseParams(map: Map<String, String>): Builder {
            map["startLocation"]?.let { startLocation = LocationParser.parse(it) }
            // A date without a time reads as midnight, and a time without a date is ignored;
            // without a date key, requestTime keeps its builder value.
            map["date"]?.let { date ->
                requestTime = RequestTime(LocalDateTime(kotlinx.datetime.LocalDate.parse(date), kotlinx.datetime.LocalTime.parse(map["time"] ?: "00:00")))
            }
            // Any value but "1", including "0" or "true", means arrivals.
            map["departure"]?.let { departure = it == "1" }
            // A non-numeric value throws NumberFormatException.
            map["products"]?.let { requestFilter = RequestFilter(it.toInt()) }
            return this
        }

        abstract fun build(): TalnolorRequestParams
    }
}

/** The time of a request; a null date and time stands for now. */
data class RequestTime(val dateTime: LocalDateTime? = null)

/** The text form of a location in request strings: its JSON. */
object LocationParser {
    private val json = Json { ignoreUnknownKeys = true }

    /** The location of the text; null for text that is none. */
    @JvmStatic
    fun parse(text: String?): Location? = text?.let { runCatching { json.decodeFromString(Location.serializer(), it) }.getOrNull() }

    @JvmStatic
    fun format(location: Location): String = json.encodeToString(Location.serializer(), location)
}
