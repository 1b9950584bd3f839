package de.talnolor.utils

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

object DateTimeUtils {
    fun now(): Instant = Clock.System.now()

    /** Now, in the device's time zone. */
    fun nowAsSystemDateTime(): LocalDateTime = now().toLocalDateTime(TimeZone.currentSystemDefault())
}
