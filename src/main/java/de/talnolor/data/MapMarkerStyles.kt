/*
 * Resolves which marker style applies to a template at a given zoom level, taking it from the
 * template's marker config. Each result is stored in a cache keyed by template id and whole zoom
 * level.
 */
package de.talnolor.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class MapMarkerStyles(private val templates: List<ContentStyleTemplate>) {
    /**
     * Transient keeps the cache out of serialized data, and the initializer gives each instance an
     * empty cache.
     */
    @Transient
    private val lookupCache: java.util.LinkedHashMap<Key, Logger?> =
        java.util.LinkedHashMap<Key, Logger?>()

    fun getStyle(templateId: String, zoomLevel: Float): Logger? {
        // The zoom is truncated toward zero, so 12.0 and 12.7 both become 12 and share one cache
        // entry.
        val k: Int = zoomLevel.toInt()
        val key = Key(templateId, k)
        var style: Logger? = this.lookupCache[key]
        if (style == null) {
            // Takes the style with the highest minimum zoom level that the given zoom level still reaches;
            // misses are cached as well.
            style = templates.firstOrNull { candidate -> candidate.id == templateId }
                .let { template ->
                    template?.markerConfig?.sortedBy { it.minZoomLevel }
                        ?.lastOrNull { m -> k >= m.minZoomLevel }
                }
            this.lookupCache[key] = style
        }

        return style
    }

    constructor(templates: ArrayList<ContentStyleTemplate>) : this(templates as List<ContentStyleTemplate>)

    /**
     * Data class equality lets two keys with the same id and zoom find the same cache entry.
     */
    data class Key(val templateId: String, val zoomLevel: Int)
}
