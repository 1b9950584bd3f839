/*
 * Turns push-table values into column values and back. Enum, weekday and string-list columns live
 * in one object; connections, journeys, searches, locations and dates live in ConnectionMapper.
 * Each reading function maps a null column to null, and each writer mirrors its reader.
 * Connections and journeys are stored as small hand-built JSON objects and come back with only
 * those fields; searches and locations use their serializers.
 */
package talnolor

import de.talnolor.data.PushAbo
import de.talnolor.data.PushEvent
import de.talnolor.model.Connection
import de.talnolor.model.Journey
import de.talnolor.model.Location
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/** The push tables' columns of a subscription's state, weekdays (seven 0/1) and lists (JSON arrays). */
object PushAboTypeConverters {
    /**
     * valueOf throws for any text that is not the exact name of a Status constant.
     */
    fun statusFromString(value: String?): PushAbo.Status? = value?.let { PushAbo.Status.valueOf(it) }

    fun statusToString(status: PushAbo.Status): String = status.name

    /**
     * Any character other than '1' reads as false, and the array is as long as the text; for
     * example, "1100000" gives two true values followed by five false.
     */
    fun weekdaysFromString(value: String?): BooleanArray? = value?.map { it == '1' }?.toBooleanArray()

    fun weekdaysToString(weekdays: BooleanArray): String = weekdays.joinToString("") { if (it) "1" else "0" }

    fun stringListFromString(value: String?): List<String>? = stringMutableListFromString(value)

    fun stringMutableListFromString(value: String?): MutableList<String>? =
        value?.let { Json.decodeFromString<List<String>>(it).toMutableList() }

    fun stringListToString(list: List<String>?): String? = list?.let { Json.encodeToString(it) }
}

/**
 * Both aliases name the same single object.
 */
typealias AboConverters = PushAboTypeConverters

typealias PushAboConverters = PushAboTypeConverters

/**
 * The push tables' columns of the app's models: a connection by its id, date, changes, duration and
 * reconstruction key (the server rebuilds the rest), a journey by its id, direction and date,
 * locations and searches as JSON, dates as epoch days, instants as epoch milliseconds and date-times
 * as epoch milliseconds in UTC.
 */
class ConnectionMapper {
    /**
     * The date is written in the server's text form and read back with DateValue.parse; a null
     * date, duration or key is written as a JSON null.
     */
    fun connectionToString(connection: Connection): String = buildJsonObject {
        put("id", connection.id)
        put("date", connection.date?.toHci())
        put("chg", connection.changes)
        put("dur", connection.duration)
        put("ctx", connection.reconstructionContext)
    }.toString()

    fun connectionFromString(value: String?): Connection? = value?.let { text ->
        val json = Json.parseToJsonElement(text).jsonObject
        // The sections come back as an empty list and the last field as null. A missing or
        // non-numeric chg reads as 0 changes, and a missing dur reads as null.
        Connection(
            json.text("id"), json.text("date")?.let { DateValue.parse(it) }, emptyList(),
            json["chg"]?.jsonPrimitive?.intOrNull ?: 0, json["dur"]?.jsonPrimitive?.intOrNull, json.text("ctx"), null,
        )
    }

    fun journeyToString(journey: Journey): String = buildJsonObject {
        put("id", journey.id)
        put("direction", journey.direction)
        put("date", journey.date?.toHci())
    }.toString()

    fun journeyFromString(value: String?): Journey? = value?.let { text ->
        val json = Json.parseToJsonElement(text).jsonObject
        // The journey's second field comes back null and its list comes back empty.
        Journey(json.text("id"), null, json.text("direction"), json.text("date")?.let { DateValue.parse(it) }, emptyList())
    }

    fun connectionRequestParamsToString(params: ConnectionRequestParams): String = Json.encodeToString(ConnectionRequestParams.serializer(), params)

    fun connectionRequestParamsFromString(value: String?): ConnectionRequestParams? =
        value?.let { Json.decodeFromString(ConnectionRequestParams.serializer(), it) }

    fun locationToString(location: Location?): String? = location?.let { Json.encodeToString(Location.serializer(), it) }

    fun locationFromString(value: String?): Location? = value?.let { Json.decodeFromString(Location.serializer(), it) }

    /**
     * Stored as a count of days since 1970-01-01; for example, 1970-01-02 is stored as 1.
     */
    fun localDateToLong(date: LocalDate?): Long? = date?.toEpochDays()?.toLong()

    fun localDateFromLong(value: Long?): LocalDate? = value?.let { LocalDate.fromEpochDays(it.toInt()) }

    fun instantToTimestamp(instant: Instant?): Long? = instant?.toEpochMilliseconds()

    fun instantFromTimestamp(value: Long?): Instant? = value?.let { Instant.fromEpochMilliseconds(it) }

    /**
     * Using UTC both ways keeps the stored number independent of the device's zone; for example,
     * 1970-01-01T00:01 is stored as 60000.
     */
    fun localDateTimeToLong(time: LocalDateTime?): Long? = time?.toInstant(TimeZone.UTC)?.toEpochMilliseconds()

    fun localDateTimeFromLong(value: Long?): LocalDateTime? =
        value?.let { Instant.fromEpochMilliseconds(it).toLocalDateTime(TimeZone.UTC) }

    /**
     * Only string primitives count. A number, a missing key or a JSON null gives null, so a JSON
     * null never reads as the text "null".
     */
    private fun kotlinx.serialization.json.JsonObject.text(key: String): String? =
        (get(key) as? kotlinx.serialization.json.JsonPrimitive)?.takeIf { it.isString }?.content
}

/** A connection subscription with its push messages. */
class ConnectionPushAboAndEvents(val abo: de.talnolor.data.ConnectionPushAbo, val events: List<PushEvent>)

typealias PushAboWithEvents = ConnectionPushAboAndEvents

/** A journey subscription with its push messages. */
class JourneyAboWithEvents(val abo: de.talnolor.data.JourneyPushAbo, val events: List<PushEvent>)
