/*
 * Serializable rectangle defined by two coordinates, stored under a fixed serial name.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIGeoRect")
class GeoRect(
    val llCrd: GeoCoordinate,
    val urCrd: GeoCoordinate
)
