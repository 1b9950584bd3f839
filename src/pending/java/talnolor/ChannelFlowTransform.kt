/*
 * Abstract base for a flow stage that reads from an upstream source flow; subclasses provide
 * collectSuspend, which both collect and h call. When b is -3, collect builds a context so from
 * the caller's continuation context and a_4 and, if so equals that context, runs collectSuspend
 * inline. If so differs but has the same jl2.a.a entry, collect runs the l11 block through k11.c
 * instead. In every other case collect defers to the base class.
 */
package talnolor

abstract class ChannelFlowTransform<S, T>(
    capacity: Int,
    onBufferOverflow: ll0,
    context: so2,
    /**
     * The upstream flow
     */
    @JvmField
    val source: l65<S>
) : i11<T>(context, capacity, onBufferOverflow) {

    abstract fun collectSuspend(collector: m65<in T>, continuation: fl2<in lbh>): Any?

    final override fun collect(m: m65<in T>, continuation: fl2<in lbh>): Any? {
        if (b == -3) {
            val existingContext = continuation.context
            val flowContext = a_4
            val so = if (!(flowContext.e1(false, to2()) as Boolean)) {
                existingContext.w1(flowContext)
            } else {
                wo2.a(existingContext, flowContext, false)
            }

            // A suspended result is returned unchanged; any other result becomes lbh.a, as in the
            // other branches.
            if (so == existingContext) {
                val result = collectSuspend(m, continuation)
                if (result === lp2.COROUTINE_SUSPENDED) {
                    return result
                }
                return lbh.a
            }

            val interceptorKey = jl2.a.a
            if (so.t2(interceptorKey) == existingContext.t2(interceptorKey)) {
                val collectorContext = continuation.context
                // Collectors that are already die or flb are passed through; any other collector
                // is wrapped in rah with the collector's context.
                val target = if (m !is die<*> && m !is flb<*>) rah(m, collectorContext) else m
                @Suppress("UNCHECKED_CAST")
                val block = l11(this as ChannelFlowTransform<Any?, Any?>, null)
                val result = k11.c(so, target, hcg.b(so), block, continuation)
                if (result === lp2.COROUTINE_SUSPENDED) {
                    return result
                }
                return lbh.a
            }
        }

        // Reached when b isn't -3, or when so differs from the caller's context in its jl2.a.a
        // entry.
        val result = super.collect(m, continuation)
        if (result === lp2.COROUTINE_SUSPENDED) {
            return result
        }
        return lbh.a
    }

    /**
     * Wraps the lnc target in die so that collectSuspend can write to it like any other collector.
     */
    final override fun h(lnc1: lnc<in T>, continuation: fl2<in lbh>): Any? {
        val result = collectSuspend(die(lnc1), continuation)
        if (result === lp2.COROUTINE_SUSPENDED) {
            return result
        }
        return lbh.a
    }

    final override fun toString(): String = "$source -> ${super.toString()}"
}
