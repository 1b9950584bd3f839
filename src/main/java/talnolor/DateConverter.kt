package talnolor

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Date

object DateConverter {
    /**
     * A winter now gives +01:00 even for a summer time. A null time gives null.
     */
    @JvmStatic
    fun toDate(time: LocalDateTime?, now: Instant) =
        // The offset is taken from the Europe/Berlin rules valid at the given instant.
        ZoneId.of("Europe/Berlin").rules.getOffset(now).let { zoneOffset ->
            time?.toInstant(zoneOffset)?.toEpochMilli()?.let {
                Date(it)
            }
        }
}
