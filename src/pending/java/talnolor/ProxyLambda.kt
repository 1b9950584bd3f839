/*
 * Single-argument lambda forwarding its argument to ValueMapper.map; INSTANCE is one shared
 * arity-1 copy.
 */
package talnolor

import kotlin.jvm.internal.Lambda

class ProxyLambda(arity: Int) : Lambda<Any?>(arity), ValueConsumer {
    override fun invoke(p: Any?): Any? {
        return ValueMapper.map(p)
    }

    companion object {
        @JvmField
        val INSTANCE = ProxyLambda(1)
    }
}
