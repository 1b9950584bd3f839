/*
 * Returns 0 for any Number argument, and other arguments fail the cast; INSTANCE is a shared
 * one-argument instance.
 */
package talnolor

import kotlin.jvm.internal.Lambda

class ZeroIntFunction(arity: Int) : Lambda<Any>(arity), (Any?) -> Any {

    override fun invoke(obj: Any?): Any {
        (obj as Number).toInt()
        return 0
    }

    companion object {
        @JvmField
        val INSTANCE = ZeroIntFunction(1)
    }
}
