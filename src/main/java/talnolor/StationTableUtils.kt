/*
 * Finds where a given time falls in a station board by turning each entry's date and timetable
 * time into a LocalDateTime; entries without a time are passed over.
 */
package talnolor

import de.talnolor.model.StationTable
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.plus
import kotlinx.datetime.DateTimeUnit

object StationTableUtils {
    /** The index of the board's first journey at or after the time; -1 when all are before it. */
    fun findStartIndex(result: StationTable, now: LocalDateTime): Int =
        result.getEntries().indexOfFirst { entry -> entry.time?.let { entry.journey.date.toDateTime(it) >= now } ?: false }
}

/** The date and time of a timetable time on this date (a time of 24:00 and more falls on the following days). */
fun DateValue.toDateTime(time: TimeValue): LocalDateTime {
    val day = date.plus(time.dayOffset, DateTimeUnit.DAY)
    // The remainder within a day gives the hour and minute, so 135 gives 02:15, while the day
    // moves by the time's dayOffset.
    val minutes = time.minutes % TimeValue.MINUTES_PER_DAY
    return LocalDateTime(day, LocalTime(minutes / 60, minutes % 60))
}
