/*
 * Helpers that the tariff mapping uses to turn tariff tree values into app models. CalendarDate
 * holds most of the logic: fields are set on a Calendar in the device's zone, read back as a
 * DateValue, and combined with an encoded time into epoch milliseconds. A day given through the
 * second constructor takes precedence over the calendar.
 */
package talnolor

import de.talnolor.model.Location
import de.talnolor.model.TariffRelation
import de.talnolor.model.TariffStation
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import java.util.Calendar

/** Selects the relations that a flattened tariff tree lists for a relation: the relation itself. */
class RelationChildSelector : (TariffRelation) -> Iterable<TariffRelation> {
    /**
     * Yields a single-element list, so flattening leaves each relation as it was.
     */
    override fun invoke(relation: TariffRelation): Iterable<TariffRelation> = listOf(relation)
}

/** The location that a station of a tariff tree names. */
fun Location(station: TariffStation): Location = Location(station.names?.firstOrNull())

/**
 * A calendar day in the device's time zone that tariff dates are built in: fields 1 (year), 2
 * (month, 1 to 12) and 5 (day of month) are set one by one; a time counts days * 2400 + HHmm.
 */
class CalendarDate(millis: Long) {
    // Calendar.getInstance uses the device's default time zone and locale.
    private val calendar: Calendar = Calendar.getInstance().apply { timeInMillis = millis }
    // Set only by the second constructor; when set, timeMillis uses it instead of the calendar's
    // date.
    private var day: DateValue? = null
    // -1 means no time, and timeMillis then returns the day's start.
    private var time = -1

    // The calendar starts at epoch 0 and only matters if fields are set on it later.
    constructor(day: DateValue, time: Int) : this(0L) {
        this.day = day
        this.time = time
    }

    fun setTimeInMillis(millis: Long) {
        calendar.timeInMillis = millis
    }

    fun set(field: Int, value: Int) {
        // Calendar.MONTH counts from 0, so a month from 1 to 12 is stored minus one: set(2, 3)
        // stores 2, which Calendar reads as March.
        calendar.set(field, if (field == Calendar.MONTH) value - 1 else value)
    }

    // Adds the one back to the month, so set and dateValue agree on months from 1 to 12.
    fun dateValue(): DateValue =
        DateValue(LocalDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)))

    /** The moment of the day and time; a time of -1 is the day's start. */
    fun timeMillis(): Long {
        // The given day wins; otherwise the calendar's current date is used.
        val date = day?.date ?: dateValue().date
        // Example: 2615 is 2615 / 2400 = 1 day, and the remaining 215 is 2 hours and 15 minutes,
        // so minutes = MINUTES_PER_DAY + 135.
        val minutes = if (time < 0) 0 else time / 2400 * TimeValue.MINUTES_PER_DAY + time % 2400 / 100 * 60 + time % 100
        // Midnight of the date in the device's current time zone.
        val start = LocalDateTime(date, kotlinx.datetime.LocalTime(0, 0)).toInstant(TimeZone.currentSystemDefault())
        // The minutes are added as elapsed milliseconds after that midnight.
        return start.toEpochMilliseconds() + minutes * 60_000L
    }
}

/** The ticket library that a tariff product needs. */
@kotlinx.serialization.Serializable
enum class RequiredLibrary { EOS }

/** A date as its epoch milliseconds. */
object DateSerializer : kotlinx.serialization.KSerializer<java.util.Date> {
    /**
     * Declared as a LONG primitive, so formats encode the date as a bare number.
     */
    override val descriptor = kotlinx.serialization.descriptors.PrimitiveSerialDescriptor("java.util.Date", kotlinx.serialization.descriptors.PrimitiveKind.LONG)

    override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: java.util.Date) = encoder.encodeLong(value.time)

    /**
     * The reverse of serialize: the long read back is used as epoch milliseconds.
     */
    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): java.util.Date = java.util.Date(decoder.decodeLong())
}
