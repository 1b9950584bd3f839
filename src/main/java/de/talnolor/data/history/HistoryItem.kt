/*
 * Wraps a SmartLocation with its use count and last use. getData returns that SmartLocation typed
 * as Any, and a missing count deserializes as 1.
 */
package de.talnolor.data.history

import de.talnolor.model.Location
import kotlinx.serialization.Serializable

/** A location of the history with how often and when it was last used. */
@Serializable
class HistoryItem(private val data: SmartLocation, val useCount: Int = 1, val lastUsed: Long = 0) {
    fun getData(): Any = data
}

/** A location that the history keeps. */
@Serializable
class SmartLocation(private val location: Location) {
    fun getLocation(): Location = location
}
