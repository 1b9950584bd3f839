/*
 * Implements Compose's ScrollableState around one delta function that returns the distance it
 * consumed. scroll() runs its block under a MutatorMutex, so only one scroll runs at a time and
 * one of higher priority cancels a running one. The scrolling flag and the direction of the last
 * consumed delta are kept in snapshot state that Compose can observe.
 */
package talnolor

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.MutatorMutex
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.coroutineScope

class DefaultScrollableState(onDelta: (Float) -> Float) : ScrollableState {
    val onDelta: (Float) -> Float = onDelta
    val scrollScope: ScrollScope = object : ScrollScope {
        override fun scrollBy(pixels: Float): Float {
            // NaN gives 0 without calling the function or changing the direction flags.
            if (pixels.isNaN()) {
                return 0.0f
            }
            val newDelta = onDelta.invoke(pixels)
            // A zero result sets both flags false, so the flags describe only the latest scrollBy.
            isLastScrollForwardState.value = newDelta > 0.0f
            isLastScrollBackwardState.value = newDelta < 0.0f
            return newDelta
        }
    }
    val scrollMutex: MutatorMutex = MutatorMutex()
    val isScrollingState = mutableStateOf(false)
    val isLastScrollForwardState = mutableStateOf(false)
    val isLastScrollBackwardState = mutableStateOf(false)

    override val isScrollInProgress: Boolean
        get() = isScrollingState.value

    override suspend fun scroll(priority: MutatePriority, block: suspend ScrollScope.() -> Unit) {
        // coroutineScope makes scroll() return only after the block and anything it launched have
        // finished.
        coroutineScope {
            scrollMutex.mutateWith(scrollScope, priority) {
                // isScrollingState is true only while the block runs; finally resets it on failure or cancellation.
                isScrollingState.value = true
                try {
                    scrollScope.block()
                } finally {
                    isScrollingState.value = false
                }
            }
        }
    }

    /**
     * Raw deltas bypass the mutex and change neither the scrolling state nor the direction flags.
     */
    override fun dispatchRawDelta(delta: Float): Float {
        return onDelta.invoke(delta)
    }
}
