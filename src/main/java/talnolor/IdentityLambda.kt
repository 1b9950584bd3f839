/*
 * Single-argument lambda returning its argument unchanged; INSTANCE is one shared arity-1 copy.
 */
package talnolor

import kotlin.jvm.internal.Lambda

class IdentityLambda(arity: Int) : Lambda<Any?>(arity), (Any?) -> Any? {
    override fun invoke(p: Any?): Any? {
        return p
    }

    companion object {
        @JvmField
        val INSTANCE = IdentityLambda(1)
    }
}
