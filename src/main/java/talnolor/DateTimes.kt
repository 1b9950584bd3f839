/*
 * Turns a timetable date and a time that may run past midnight into a plain LocalDateTime. The
 * export helper only delegates to the converter.
 */
package talnolor

import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus
import kotlinx.datetime.DateTimeUnit

/** A date and time of the timetable. */
typealias DateTime = LocalDateTime

/** The device's time zone. */
object SystemTimeZone {
    @JvmStatic
    fun current(): TimeZone = TimeZone.currentSystemDefault()
}

object DateTimeConverter {
    /** The date and time of a timetable time on the date; a time past midnight falls on the following days. */
    @JvmStatic
    fun toDateTime(date: DateValue, time: TimeValue): DateTime {
        // Whole days come only from dayOffset, which moves the date forward.
        val day = date.date.plus(time.dayOffset, DateTimeUnit.DAY)
        // The remainder keeps the minutes inside one day so LocalTime gets an hour below 24. For
        // example, 90 minutes gives 01:30.
        val minutes = time.minutes % TimeValue.MINUTES_PER_DAY
        return LocalDateTime(day, LocalTime(minutes / 60, minutes % 60))
    }
}

/** Builds the local date-times that exports use. */
object LocalDateTimeValues {
    @JvmStatic
    fun of(date: DateValue, time: TimeValue): LocalDateTime = DateTimeConverter.toDateTime(date, time)
}
