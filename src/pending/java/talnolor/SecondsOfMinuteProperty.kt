/*
 * A mutable property reference for secondsOfMinute on ueh. get returns e(), and set casts the
 * value to a nullable Int and passes it to D().
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference1Impl

public object SecondsOfMinuteProperty : MutablePropertyReference1Impl(
    ueh::class.java,
    "secondsOfMinute",
    "getSecondsOfMinute()Ljava/lang/Integer;",
    0
) {
    override fun get(receiver: Any?): Any? = (receiver as ueh).e()

    override fun set(receiver: Any?, value: Any?) { (receiver as ueh).D(value as Int?) }
}
