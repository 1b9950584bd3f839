package talnolor

import kotlin.jvm.internal.Ref

/**
 * The time filter of MoticsCertificateProvider's log: a message equal to one saved less than
 * INTERVAL_MILLIS before [now] is not due (and keeps its last time); otherwise it is saved at [now].
 */
class LastSentTimeFilter(private val due: Ref.BooleanRef, private val now: Long) {
    fun invoke(message: GelfMessage, lastSent: Long?): Long? {
        if (lastSent != null && now - lastSent < INTERVAL_MILLIS) {
            due.element = false
            return lastSent
        }
        return now
    }

    companion object {
        const val INTERVAL_MILLIS = 60 * 60 * 1000L
    }
}
