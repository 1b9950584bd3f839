/*
 * Holds serializable base layers and overlays, reached only through lookup by id, plus public tags
 * and string attributes.
 */
package de.talnolor.data

import kotlinx.serialization.Serializable

@Serializable
class MapConfig(
    private val baseLayers: List<MapLayer> = emptyList(),
    private val overlays: List<MapLayer> = emptyList(),
    val tags: List<String> = emptyList(),
    val attributes: Map<String, String> = emptyMap()
) {
    /**
     * When several layers share an id, the first in list order wins; null is returned if none
     * match or the list is empty.
     */
    fun findBaseLayer(id: String): MapLayer? {
        return baseLayers.firstOrNull { it.id == id }
    }

    fun findOverlay(id: String): MapLayer? {
        return overlays.firstOrNull { it.id == id }
    }
}
