/*
 * A mutable property reference for minutesOfHour on ueh. get returns p(), and set casts the value
 * to a nullable Int and passes it to z().
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference1Impl

public object MinutesOfHourProperty : MutablePropertyReference1Impl(
    ueh::class.java,
    "minutesOfHour",
    "getMinutesOfHour()Ljava/lang/Integer;",
    0
) {
    override fun get(receiver: Any?): Any? = (receiver as ueh).p()

    override fun set(receiver: Any?, value: Any?) { (receiver as ueh).z(value as Int?) }
}
