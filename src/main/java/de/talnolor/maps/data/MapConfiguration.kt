/*
 * Loads the shipped maps.json asset, picks the map config whose tag matches a screen, and turns
 * its layers and string attributes into typed settings. forTag is the entry point; the getters
 * then recompute from the attributes map on every read, so nothing is cached. A missing key falls
 * back to false, null, or defaults such as the centre 0.0, 0.0 and zoom 10, while a non-numeric
 * centre or zoom throws. A non-null stored map mode replaces the configured mapMode before the
 * exact, case-sensitive match against the MapMode names, so "satellite" gives NORMAL.
 */
package de.talnolor.maps.data

import android.content.Context
import de.talnolor.data.MapConfig
import de.talnolor.data.MapConfigs
import de.talnolor.data.MapLayer
import de.talnolor.data.MapMarkerStyles
import de.talnolor.maps.pojo.MapMode
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import talnolor.MapFeatureGroup

/**
 * The configuration of one map screen: the map config that carries the screen's tag (its base
 * layer, its overlays "network" and "livemap" and its attributes) and the shipped marker styles.
 */
class MapConfiguration(val name: String?, val layers: MapConfig, val markerStyles: MapMarkerStyles?) {
    /**
     * Kotlin's String?.toBoolean() is true only for "true" in any letter case, so "TRUE" switches
     * a flag on while "yes", "1" or a missing key leave it off.
     */
    private fun flag(key: String) = layers.attributes[key].toBoolean()

    val saveSettingsPersistent: Boolean get() = flag("saveSettingsPersistent")
    val isInitialZoomCurrentPositionEnabled: Boolean get() = flag("initialZoomCurrentPosition")
    /**
     * The id "base" is used only when the attribute is absent; an id that is present but unknown
     * is passed to findBaseLayer as it stands.
     */
    val baseLayer: MapLayer? get() = layers.findBaseLayer(layers.attributes["baseLayer"] ?: "base")
    val networkLayer: MapLayer? get() = layers.findOverlay("network")
    /**
     * Null when the config has no "livemap" overlay; otherwise the enabled state comes from that
     * layer and the switches from attributes, products stay empty, and "a,b" splits into [a, b]
     * without trimming spaces.
     */
    val liveMapConfiguration: LiveMapConfiguration?
        get() = layers.findOverlay("livemap")?.let { layer ->
            LiveMapConfiguration(
                layer.isEnabled, flag("liveMapActivated"), flag("followTrain"), flag("liveMapFilterable"),
                emptyList(), layers.attributes["trainPositionModes"]?.split(",") ?: emptyList()
            )
        }
    /**
     * Null when the attribute is missing, so callers can tell an unset config from an explicit
     * "false", which gives a disabled configuration.
     */
    val walkCircles: WalkCircleConfiguration? get() = layers.attributes["walkCircles"]?.let { WalkCircleConfiguration(it.toBoolean()) }

    /** The mobility map's groups come with its location flyout; this build's maps have none. */
    val mobilityMapConfiguration: MobilityMapConfiguration? get() = null

    /** The reachability of a location (its legend and button in the location flyout); this build's maps have none. */
    val reachability: talnolor.ReachabilityConfiguration? get() = null

    /** Where the map starts: the attributes centerLatitude, centerLongitude and zoom. */
    val defaultCamera: CameraState
        get() = CameraState(
            layers.attributes["centerLatitude"]?.toDouble() ?: 0.0,
            layers.attributes["centerLongitude"]?.toDouble() ?: 0.0,
            layers.attributes["zoom"]?.toFloat() ?: 10f
        )

    /** The stored mode when it names one, else the configured mapMode, else NORMAL. */
    fun getDefaultMapMode(stored: String?): MapMode =
        (stored ?: layers.attributes["mapMode"])?.let { mode -> MapMode.values().firstOrNull { it.name == mode } } ?: MapMode.NORMAL

    companion object {
        /**
         * Keys in maps.json that the parsed types do not declare are skipped instead of making
         * decoding fail.
         */
        private val json = Json { ignoreUnknownKeys = true }

        /** The configuration for the tag from the shipped maps.json, or null when no map config carries the tag. */
        @JvmStatic
        fun forTag(context: Context, tag: String): MapConfiguration? {
            // The asset is read and parsed again on every call; use closes the reader even when
            // decoding throws, and a missing asset or bad JSON propagates as an exception rather
            // than giving null.
            val shipped = context.assets.open("maps.json").bufferedReader().use { json.decodeFromString(ShippedMaps.serializer(), it.readText()) }
            return shipped.mapConfigs.findConfigByTag(tag)?.let { MapConfiguration(tag, it, shipped.mapMarkerStyles) }
        }
    }

    /**
     * The top level of maps.json; when mapMarkerStyles is left out it becomes null.
     */
    @Serializable
    private class ShippedMaps(val mapConfigs: MapConfigs, val mapMarkerStyles: MapMarkerStyles? = null)
}

/** A camera position: the centre and the zoom level. */
data class CameraState(val latitude: Double, val longitude: Double, val zoom: Float)

data class LiveMapProduct(val productClass: Int, val productBit: String, val isEnabled: Boolean)

class LiveMapConfiguration(
    val isEnabled: Boolean,
    val isActivated: Boolean,
    val isFollowTrainEnabled: Boolean,
    val isFilterable: Boolean,
    val products: List<LiveMapProduct>,
    val trainPositionModes: List<String>
)

/**
 * isStationTableDisabled is false unless the caller sets it.
 */
class MobilityMapConfiguration(val isEnabled: Boolean, val featureGroups: List<MapFeatureGroup>, val isStationTableDisabled: Boolean = false)

class WalkCircleConfiguration(val isEnabled: Boolean)
