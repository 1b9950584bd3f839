/*
 * Keeps a counter whose atomic increment lets any thread report an error without locking.
 */
package talnolor

import java.util.concurrent.atomic.AtomicInteger

/** The count of the ticket security's errors since the app started. */
object Diagnostics {
    private val errors = AtomicInteger()

    @JvmStatic
    fun onError() {
        errors.incrementAndGet()
    }
}
