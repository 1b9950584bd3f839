package talnolor

import java.util.concurrent.CancellationException

internal object SuspendCallWrapper {

    /**
     * Only Exception is caught, so Errors pass through unwrapped. Wrapping cancellation would turn
     * it into an ordinary failure.
     */
    @Throws(CallException::class)
    suspend fun runWrappingExceptions(call: SuspendCall): Any? {
        return try {
            call.invoke()
        } catch (e: Exception) {
            // wrap other exceptions in a CallException, cancellation is rethrown as is
            if (e !is CallException && e !is CancellationException) {
                throw CallException(e.message, e)
            } else {
                throw e
            }
        }
    }
}
