/*
 * Runs suspend code while blocking the calling thread. An interruption becomes an
 * IllegalStateException, and the thread's interrupt flag stays set for the callers.
 */
package de.talnolor.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

/** Runs the block on this thread until it ends; an interruption of the thread ends it with an error. */
fun <T> runBlockingCatchingInterruption(block: suspend CoroutineScope.() -> T): T =
    try {
        runBlocking(block = block)
    } catch (e: InterruptedException) {
        Thread.currentThread().interrupt()
        throw IllegalStateException("interrupted", e)
    }
