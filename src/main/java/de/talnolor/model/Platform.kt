/*
 * Pairs the text shown for a platform with its type; Stop holds scheduled and real ones.
 */
package de.talnolor.model

import talnolor.PlatformType

/** A platform, track or gate of a stop. */
data class Platform(val text: String, val type: PlatformType) {
    companion object
}
