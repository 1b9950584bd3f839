/*
 * Mutable property reference to an ImpRemHolder's _hasImpRem. get and set forward to
 * ImpRemHolder's static accessors; a non-Boolean, non-null value makes set throw
 * ClassCastException.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class HasImpRemProperty(holder: ImpRemHolder) : MutablePropertyReference0Impl(
    holder, ImpRemHolder::class.java, "_hasImpRem", "get_hasImpRem()Z", 0
) {
    override fun get(): Any? = ImpRemHolder.getHasImpRem(receiver as ImpRemHolder)

    override fun set(value: Any?) {
        ImpRemHolder.setHasImpRem(receiver as ImpRemHolder, value as Boolean?)
    }
}
