/*
 * A bound, mutable property reference that reads and writes the _bfATS field of one BfATSState.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class BfATSPropertyReference(
    state: BfATSState,
) : MutablePropertyReference0Impl(
    state,
    BfATSState::class.java,
    "_bfATS",
    "get_bfATS()I",
    0,
) {
    override fun get(): Any? =
        (receiver as BfATSState)._bfATS

    /**
     * Any Number is accepted and truncated by toInt, e.g. 3.7 becomes 3; a non-Number value throws
     * ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as BfATSState)._bfATS = (value as Number).toInt()
    }
}
