/*
 * Defines the clock that ticket display runs on and a ticker that follows it. sendTicks sets each
 * tick's time from the start and the provider's clock rather than by adding up delays.
 */
package talnolor

import java.time.Duration
import java.time.Instant
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.isActive

/** The time that tickets are shown by: the backend's (NetworkTimeUtils). */
interface TimeProvider {
    fun now(): Instant

    /** The offset of the backend's time from the device's clock. */
    fun timeOffset(): Flow<Duration>
}

/**
 * Sends the tick numbers 0, 1, 2, ... at start, start + period, start + 2 periods, ... by the time
 * provider's clock, until the producer is cancelled.
 */
suspend fun ProducerScope<Long>.sendTicks(period: Duration, timeProvider: TimeProvider, start: Instant) {
    var tick = 0L
    while (isActive) {
        send(tick++)
        // Each target is computed from start, so lateness does not accumulate. For example, with a
        // period of 1 s, tick 3 is due at start + 3 s. If the provider's time is already past the
        // target, the delay is clamped to 0 and the next tick is sent at once.
        val next = start.plus(period.multipliedBy(tick))
        delay(Duration.between(timeProvider.now(), next).toMillis().coerceAtLeast(0L))
    }
}
