/*
 * Bundles the coroutine dispatchers, defaulting to Kotlin's Default, IO and Main, so that others
 * can be passed in. dispatcher() returns Main and io() returns IO.
 */
package talnolor

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatchers that the shop's work runs on.
 */
class CoDispatchers(
    val default: CoroutineDispatcher = Dispatchers.Default,
    val io: CoroutineDispatcher = Dispatchers.IO,
    val main: CoroutineDispatcher = Dispatchers.Main,
) {
    /** Where the shop tells its listeners: the main thread. */
    fun dispatcher() = main

    fun io() = io
}
