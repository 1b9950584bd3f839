/*
 * Wraps a serializable list of map configs and returns the first one whose tags contain the given
 * tag, or null.
 */
package de.talnolor.data

import kotlinx.serialization.Serializable

@Serializable
class MapConfigs(private val configs: List<MapConfig>) {
    fun findConfigByTag(tag: String): MapConfig? {
        return configs.firstOrNull { it.tags.contains(tag) }
    }
}
