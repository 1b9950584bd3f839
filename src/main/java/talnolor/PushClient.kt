/*
 * Gives the HCI client's types the names that the push client uses, and adds the request-side
 * pieces it needs. The main path builds an interval subscription's request.
 * ConnectionRequestMapper turns a search's parameters into locations, vias and journey filters.
 * IntervalRequestBuilder then replaces any attribute filters with one filter for each option that
 * the OptionsHandlersProvider reports as on. The date objects read and write the server's compact
 * date and time text.
 */
package talnolor

import de.talnolor.data.JourneyFilter as RequestJourneyFilter
import de.talnolor.model.Journey
import kotlinx.datetime.DayOfWeek
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.daysUntil
import kotlinx.datetime.toInstant
import kotlinx.serialization.Serializable

// What the push client (SubscriptionRepository) names of the HCI client, under its own names, and
// the app-side parts of its requests: channels, request options, the interval request, dates.

/** The push client's connection to the server: the HCI client's request handler. */
typealias ServiceConfiguration = RequestHandler

/** A search's parameters as the push tables keep them. */
typealias TalnolorConnectionRequestParams = ConnectionRequestParams

/** The answer to an envelope of requests. */
typealias ServiceResult = TalnolorResponse

/** The status of one result of an envelope. */
typealias ServiceErrorCode = ResultStatus

/**
 * Only renames the result's status; nothing is computed.
 */
val ServiceResultEntry.error: ServiceErrorCode
    get() = status

/** Sends the requests in one envelope ([ResponseParser.requestAll]). */
suspend fun ResponseParser.executeRequests(vararg requests: ServiceRequest): ServiceResult = requestAll(*requests)

/** Throws [ServiceException] for an answer without results or with an error result ([ResponseParser.checkResult]). */
fun ResponseParser.verifyResult(result: ServiceResult) = checkResult(result)

/** A request's own settings (the envelope's cfg): the parts of the answer asked for and the polyline encoding. */
@Serializable
class RequestOptions(val getParts: Int, val realtimeOnly: Boolean) {
    // Not a constructor parameter, so it stays null unless it is set after creation.
    var requestMode: RequestMode? = null
}

@Serializable
enum class RequestMode { GPA }

/** The answer that a load came from. */
class ResponseInfo(val details: ServiceResult)

/** The subscriptions that a load found, and the news channels that they refer to. */
class SubscriptionLoadResult(
    val subscriptions: List<de.talnolor.data.PushAbo>,
    val channelSubscriptions: List<ChannelSubscription>,
    val info: ResponseInfo,
)

/** A news channel that a subscription refers to. */
class ChannelSubscription {
    /**
     * Both fields start as null and are filled in after creation.
     */
    var channelId: String? = null
    var subscriptionId: String? = null
}

/** A channel of the push user as the app keeps it: the device (its token) and what it receives. */
data class PushChannel(
    val id: String,
    val clientKey: String,
    val name: String,
    val enabled: Boolean,
    val os: Os,
    val features: List<Feature>,
    val token: String?,
    val attributes: List<Attribute>,
) {
    enum class Os { ANDROID }

    enum class Feature { NOTIFY, SILENT }

    data class Attribute(val type: Type, val value: String?) {
        enum class Type { CUSTOMER_TYPE }
    }
}

/** A subscription that the push client cannot send. */
class PushException(message: String?, cause: Throwable?) : Exception(message, cause)

/** The request options of a connection search that a subscription takes over. */
fun interface OptionsHandlersProvider {
    operator fun invoke(params: ConnectionRequestParams): RequestOptionsHandler

    companion object {
        /** The server's trip-search option that asks for step-free travel (BAIM). */
        const val BAIM_OPTION = "STEP_FREE"

        /**
         * The default takes the options map straight from the search's parameters.
         */
        val DEFAULT = OptionsHandlersProvider { RequestOptionsHandler(it.options) }
    }
}

class RequestOptionsHandler(val options: Map<String, Int>) {
    /**
     * True only when the option is stored as exactly 1; a missing key or any other value counts as
     * off.
     */
    val isBaimEnabled: Boolean
        get() = options[OptionsHandlersProvider.BAIM_OPTION] == 1
}

/** The locations and journey filters of a search, in the server's form. */
class IntervalRequest(
    val departureLocations: List<LocationData>,
    val arrivalLocations: List<LocationData>,
    val viaEntries: List<ViaEntry>,
    val journeyFilters: List<RequestJourneyFilter>,
)

/**
 * minutes comes from the search's viaDurations entry at the via's index.
 */
class ViaEntry(val location: LocationData, val minutes: Int)

/**
 * A missing start or target gives an empty list, not null. Null vias are dropped, and each
 * remaining via keeps the duration at its own index, or 0 when that index has none. Stored push
 * journey filters take precedence. Only when there are none does a product mask become a single
 * PROD filter, and with no mask either the filter list is empty.
 */
object ConnectionRequestMapper {
    /** The search's locations, vias and products (as a PROD filter) in the server's form. */
    fun toConnectionRequest(params: ConnectionRequestParams) = IntervalRequest(
        listOfNotNull(params.startLocation?.let { LocationConverter.toHci(it) }),
        listOfNotNull(params.targetLocation?.let { LocationConverter.toHci(it) }),
        params.viaLocations.mapIndexedNotNull { i, via ->
            via?.let { ViaEntry(LocationConverter.toHci(it), params.viaDurations.getOrElse(i) { 0 }) }
        },
        params.pushJourneyFilters.ifEmpty {
            // The filter's value is the mask's bits as decimal text; for example, bits 5 gives
            // "5".
            listOfNotNull(params.products?.let { RequestJourneyFilter(0, "PROD", "BIT", it.bits.toString(), null) })
        },
    )
}

/** The interval subscription's request: the search's request with its chosen options as journey filters. */
class IntervalRequestBuilder(private val request: IntervalRequest, private val options: RequestOptionsHandler) {
    /**
     * Existing ATTRJ filters are dropped first, so a rebuilt request never carries stale or
     * doubled option filters.
     */
    fun build(): IntervalRequest {
        val filters = request.journeyFilters.filter { it.type != "ATTRJ" }
        // Each option that is on becomes an INC attribute filter, numbered after the kept filters.
        // With two kept filters and options A=1, B=0, C=1, A gets index 2 and C gets index 3.
        val optionFilters = options.options.filterValues { it == 1 }.keys.mapIndexed { i, option ->
            RequestJourneyFilter(filters.size + i, "ATTRJ", "INC", option, null)
        }
        return IntervalRequest(request.departureLocations, request.arrivalLocations, request.viaEntries, filters + optionFilters)
    }
}

/** How many vias a request may have. */
enum class ViaConfig(val maxCount: Int) { CONNECTION(2) }

/** A connection subscription that the server gives without the connection: it is rebuilt from its key. */
object ConnectionDefaults {
    /**
     * One shared instance with every field null, empty or zero.
     */
    val empty = de.talnolor.model.Connection(null, null, emptyList(), 0, null, null, null)
}

val de.talnolor.model.Connection.reconstructionKey: String?
    get() = reconstructionContext

/** The server's handle of a journey: its id. */
class JourneyHandle(val data: String)

/**
 * A journey without an id has no handle.
 */
val Journey.handle: JourneyHandle?
    get() = id?.let { JourneyHandle(it) }

/** A time of day that is dayOffset days after a date. */
class RelativeTime(val time: LocalTime, val dayOffset: Int)

typealias CalendarDateTime = LocalDateTime

/** Reads the server's dates (yyyyMMdd) and times (HHmmss or HHmm). */
object DateParser {
    fun parseDate(text: String): LocalDate = DateValue.parse(text).date

    /** The time of day on the first day of 1970; null when the text is no time. */
    fun parseTime(text: String): LocalDateTime? {
        // Padding lets a short time such as "930" read as 09:30, and an empty text pads to "0000"
        // and reads as midnight. Text longer than six characters is rejected below, and the
        // seconds of a six-digit time are checked as digits but dropped.
        val digits = text.padStart(4, '0')
        if (!digits.all { it.isDigit() } || digits.length !in 4..6) return null
        val hour = digits.substring(0, 2).toInt()
        val minute = digits.substring(2, 4).toInt()
        if (hour > 23 || minute > 59) return null
        return LocalDateTime(LocalDate(1970, 1, 1), LocalTime(hour, minute))
    }

    /** The date with the time (HHmmss, a day offset before it); no time: midnight. */
    fun parseDateTime(date: String, time: String?): LocalDateTime {
        // TimeParser gives minutes and a day offset. The offset moves the date, and the minutes,
        // reduced modulo TimeValue.MINUTES_PER_DAY, give the hour and minute; for example, offset
        // 1 with 90 minutes gives 01:30 on the next day.
        val day = parseDate(date)
        if (time == null) return LocalDateTime(day, LocalTime(0, 0))
        val value = TimeParser.parse(time)
        return LocalDateTime(
            day.toEpochDays().plus(value.dayOffset).let { LocalDate.fromEpochDays(it) },
            LocalTime((value.minutes % TimeValue.MINUTES_PER_DAY) / 60, value.minutes % 60),
        )
    }
}

/** Writes the server's dates (yyyyMMdd) and times (HHmmss with seconds, else HHmm). */
object DateFormatter {
    fun formatDate(date: LocalDate): String = DateValue(date).toHci()

    fun formatTime(time: LocalTime?, withSeconds: Boolean): String {
        // A null time is written as "0000", or "000000" with seconds; for example, 7:05:09 with
        // seconds gives "070509".
        val value = time ?: LocalTime(0, 0)
        return "%02d%02d".format(value.hour, value.minute) + if (withSeconds) "%02d".format(value.second) else ""
    }
}

object DateMath {
    /**
     * The result is negative when to lies before from.
     */
    fun daysBetween(from: LocalDate, to: LocalDate): Int = from.daysUntil(to)
}

/**
 * Relies on DayOfWeek listing Monday first, so a Wednesday gives 2.
 */
object WeekdayUtils {
    /** Monday 0 to Sunday 6. */
    fun weekdayIndex(date: LocalDate): Int = date.dayOfWeek.ordinal - DayOfWeek.MONDAY.ordinal
}

/** Reads a pause limit: a local date and time (ISO) of the device's zone. */
object PauseLimitParser {
    /**
     * The text carries no zone, so it is read in the device's zone at the time of the call; the
     * same text gives different instants on devices in different zones.
     */
    fun parse(text: String): Instant = LocalDateTime.parse(text).toInstant(TimeZone.currentSystemDefault())
}

object DebugChecks {
    /** Fails with the message when the value is null. */
    fun verify(value: Any?, message: () -> String) = check(value != null, message)
}
