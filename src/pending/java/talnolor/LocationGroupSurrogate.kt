/*
 * Serializable location group, named LocationGroup, whose optional fields default to null, empty
 * or false.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("LocationGroup")
data class LocationGroupSurrogate(
    val url: String? = null,
    var locationLayer: List<LocationLayer> = emptyList(),
    val id: String,
    val useGeoFeatureRequest: Boolean = false
) {
    /**
     * True only when the group has a non-empty id and nothing else: no URL, no layers and no geo
     * feature request.
     */
    fun isIdOnly(): Boolean {
        return (id.isNotEmpty()
                && !useGeoFeatureRequest
                && locationLayer.isEmpty()
                && url == null)
    }
}
