/*
 * Its name completes the configuration key that NetworkClient reads, PROD giving MOTICS_URL_PROD.
 */
package de.cydenor.etmo.api

/** The Motics server a [Motics] instance works with; its name is stored and names the server's setting. */
enum class MoticsEnvironment {
    PROD,
    TEST
}
