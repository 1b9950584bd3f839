/*
 * Mutable property reference with two modes chosen by the constructor: the single-argument form
 * targets the _sotCtxt property of a SotContextOwner, and the general form targets
 * ValueHolder.value. Both get and set switch on kind and cast the receiver, so a receiver of the
 * other type throws ClassCastException.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class SotContextReference : MutablePropertyReference0Impl {
    // 0 refers to ValueHolder.value, anything else to the _sotCtxt property
    val kind: Int

    constructor(receiver: SotContextOwner?) : super(
        receiver,
        SotContextOwner::class.java,
        "_sotCtxt",
        "get_sotCtxt()Lde/talnolor/hci/model/HCISOTContext;",
        0,
    ) {
        kind = 1
    }

    constructor(receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int) : super(
        receiver,
        owner,
        name,
        signature,
        flags,
    ) {
        kind = 0
    }

    override fun get(): Any? = when (kind) {
        0 -> (receiver as ValueHolder).value
        else -> SotContextOwner.getSotContext(receiver as SotContextOwner)
    }

    override fun set(value: Any?) {
        when (kind) {
            // Null values pass both casts because both target types are nullable.
            0 -> (receiver as ValueHolder).value = value as HeldValue?
            else -> SotContextOwner.setSotContext(receiver as SotContextOwner, value as HCISOTContext?)
        }
    }
}
