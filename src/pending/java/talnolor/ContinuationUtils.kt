/*
 * Decides whether a write channel must flush now. It rethrows any recorded close cause, and skips
 * flushing when the channel isn't auto-flushing and its buffer holds under 1 MiB. Otherwise it
 * flushes, passing COROUTINE_SUSPENDED through to the caller.
 */
package talnolor

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

object ContinuationUtils {
    @JvmStatic
    fun awaitIfIncomplete(builder: WriteChannel, completion: ChannelContinuation): Any? {
        builder.closedCause()?.let {
            throw it
        }
        val isBalanced = (builder as? DuplexChannel)?.autoFlush ?: false
        if (!isBalanced) {
            val currentState = builder.writeBuffer().buffer()
            // 1 MiB
            if (currentState.size.toInt() < 1048576) {
                return Unit
            }
        }
        val result = builder.flush(completion)
        if (result === COROUTINE_SUSPENDED) {
            return result
        }
        return Unit
    }
}
