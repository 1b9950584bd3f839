/*
 * Holds a CoroutineWorker; run is typed Nothing and always ends by throwing through error.
 */
package talnolor

import androidx.work.CoroutineWorker

internal class ForegroundInfoContinuation(private val worker: CoroutineWorker) {
    suspend fun run(): Nothing {
        worker::class.java
        error("Not implemented")
    }
}
