package talnolor

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.MutatorMutex
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.coroutineScope

class td3(kj: (Float) -> Float) : ScrollableState {
    val a: (Float) -> Float = kj
    val b: ScrollScope = object : ScrollScope {
        override fun scrollBy(f: Float): Float {
            // NaN gives 0 without calling the function or changing the e/f direction flags.
            if (f.isNaN()) {
                return 0.0f
            }
            val td: td3 = this@td3
            val newDelta = td.a.invoke(f)
            td.e.value = newDelta > 0.0f
            td.f.value = newDelta < 0.0f
            return newDelta
        }
    }
    val c: MutatorMutex = MutatorMutex()
    val d = mutableStateOf(false)
    val e = mutableStateOf(false)
    val f = mutableStateOf(false)

    override val isScrollInProgress: Boolean
        get() = d.value

    override suspend fun scroll(priority: MutatePriority, block: suspend ScrollScope.() -> Unit) {
        coroutineScope {
            c.mutateWith(b, priority) {
                // d is true only while the block runs; finally resets it on failure or cancellation.
                d.value = true
                try {
                    b.block()
                } finally {
                    d.value = false
                }
            }
        }
    }

    override fun dispatchRawDelta(f: Float): Float {
        return a.invoke(f)
    }
}
