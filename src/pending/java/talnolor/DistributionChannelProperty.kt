/*
 * Mutable property reference bound to a DistributionChannelHolder, whose get and set read and
 * write its _rmvDistributionChannel field. Set casts the value to String?, so a non-null value of
 * another type throws ClassCastException.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class DistributionChannelProperty(holder: DistributionChannelHolder) : MutablePropertyReference0Impl(holder, DistributionChannelHolder::class.java, "_rmvDistributionChannel", "get_rmvDistributionChannel()Ljava/lang/String;", 0) {
    override fun get(): Any? {
        return (receiver as DistributionChannelHolder)._rmvDistributionChannel
    }

    override fun set(value: Any?) {
        (receiver as DistributionChannelHolder)._rmvDistributionChannel = value as String?
    }
}
