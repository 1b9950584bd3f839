package talnolor

import kotlinx.serialization.Serializable

/** A time of day that bounds a subscription's daily window: hours and minutes. */
@Serializable
class IntervalTime(var hour: Int, var minute: Int) {
    companion object {
        fun copyOf(time: IntervalTime) = IntervalTime(time.hour, time.minute)
    }
}
