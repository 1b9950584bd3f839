/*
 * Static helpers that return their input unchanged in trivial cases and build insertion-ordered
 * sets.
 */
package talnolor

import java.util.Collections
import java.util.LinkedHashSet

internal object CompatUtils {
    @JvmStatic
    fun withAlpha(d: androidx.compose.ui.d, f: Float): androidx.compose.ui.d {
        // An alpha of exactly 1.0f returns d itself without calling a.b.
        return if (f == 1.0f) d
        else androidx.compose.ui.graphics.a.b(
            d,
            0.0f,
            0.0f,
            f,
            0.0f,
            0.0f,
            null,
            true,
            126971
        )
    }

    @JvmStatic
    fun requireNonEmpty(builder: nke): nke {
        val state = builder.a
        state.c()
        // A count of zero or less after state.c() yields nke.b instead of the builder.
        if (state.i > 0) {
            return builder
        }

        return nke.b
    }

    @JvmStatic
    fun setOf(vararg elements: Any?): Set<Any> {
        // The LinkedHashSet keeps insertion order and holds no duplicates, whatever ex.J adds.
        val linkedHashSet = LinkedHashSet<Any?>(raa.b(elements.size))
        ex.J(elements, linkedHashSet)
        return linkedHashSet as Set<Any>
    }

    @JvmStatic
    fun singletonSet(o: Any?): Set<Any?> {
        // Returns an immutable one-element set, and a null argument is allowed.
        return Collections.singleton(o)
    }
}
