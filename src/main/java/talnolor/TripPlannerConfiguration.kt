/*
 * Serializable trip planner settings; each field has a default, so input that leaves one out
 * decodes to null or false.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.planner.TripPlannerConfiguration")
internal open class TripPlannerConfiguration(
    open var nextLocation: Int? = null,
    open var autoStartSearch: Boolean = false,
    open var offline: Boolean = false)
