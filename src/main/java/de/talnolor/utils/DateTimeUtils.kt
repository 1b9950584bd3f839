/*
 * Wraps the kotlinx-datetime system clock to give epoch milliseconds, local date-times in the
 * device's zone, and minute differences.
 */
package de.talnolor.utils

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

object DateTimeUtils {
    fun now(): Instant = Clock.System.now()

    @JvmStatic
    fun getCurrentTimeMillis(): Long = now().toEpochMilliseconds()

    /** The minutes from the date-time (in the zone) until now; negative for a time to come. */
    @JvmStatic
    fun minutesUntilNow(dateTime: LocalDateTime, zone: TimeZone): Long =
        (Clock.System.now() - dateTime.toInstant(zone)).inWholeMinutes

    /** Now, in the device's time zone. */
    @JvmStatic
    fun nowAsSystemDateTime(): LocalDateTime = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault())
}
