/*
 * Immutable map screen state whose lookup flattens every feature group, in list order, to find the
 * traffic feature.
 */
package talnolor

import de.talnolor.maps.pojo.MapMode

data class MobilityMapState(
    val featureGroups: List<MapFeatureGroup>, val walkCirclesEnabled: Boolean, val currentMode: MapMode
) {

    fun findTrafficFeature(): MapFeature? {
        val features = mutableListOf<MapFeature>()
        for (group in featureGroups) {
            features.addAll(group.features)
        }
        // The first match wins; no match or null categories give null.
        return features.find { feature -> feature.category?.id == "TRAFFIC" }
    }
}
