/*
 * A mutable property reference for totalHoursAbs on ueh. get returns b(), and set casts the value
 * to a nullable Int and passes it to C().
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference1Impl

public object TotalHoursAbsProperty : MutablePropertyReference1Impl(
    ueh::class.java,
    "totalHoursAbs",
    "getTotalHoursAbs()Ljava/lang/Integer;",
    0
) {
    override fun get(receiver: Any?): Any? = (receiver as ueh).b()

    override fun set(receiver: Any?, value: Any?) { (receiver as ueh).C(value as Int?) }
}
