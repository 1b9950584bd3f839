/*
 * Zero-argument factory returning a new IndexOffsetState(0, 0) on every call.
 */
package talnolor

import kotlin.jvm.internal.Lambda

class FactoryLambda(arity: Int) : Lambda<Any?>(arity), () -> Any? {
    override fun invoke(): Any? = IndexOffsetState(0, 0)
}
