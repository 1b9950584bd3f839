package talnolor

import kotlin.jvm.internal.Lambda

/**
 * Resolves a copy of the given key whose first component is cleared
 * and returns the resolved value.
 */
class StateCopyLambda(
    val resolver: StateResolver
) : Lambda<Any?>(1), (Any?) -> Any? {

    override fun invoke(param: Any?): Any? {
        val key = param as StateCopyKey
        val style = key.style
        val count = key.count
        val extra = key.extra
        val index = key.index
        // Only the first component becomes null; the other four values are carried over from the
        // given key.
        return resolver.resolve(StateCopyKey(null, style, index, count, extra)).value
    }
}
