/*
 * Defines what a map screen asks of any map renderer: create its view, add, replace or remove tile
 * layers by id, replace markers and lines per named content layer, move the camera and report
 * marker taps. Layers are keyed by their string id, so a second call with the same id replaces
 * what the first one set. A MapMarker without a location still draws, but carries nothing for a
 * tap to open.
 */
package de.talnolor.maps.component

import android.content.Context
import android.view.View
import de.talnolor.maps.MapLine
import de.talnolor.maps.TileUrlProvider
import de.talnolor.maps.data.CameraState
import de.talnolor.model.Location

/** A marker on the map: where, its title, its size in pixels, and the location that it marks (a tap opens its flyout). */
data class MapMarker(val latitude: Double, val longitude: Double, val title: String?, val size: Int, val location: Location? = null)

/**
 * The map renderer that a map screen draws on: tile layers, markers by layer, and the camera.
 * Its implementations are found by class name (MapComponentFactory).
 */
interface MapComponent {
    /**
     * The caller places the returned view in its layout; the other calls act on the map that this
     * view shows.
     */
    fun createView(context: Context): View

    /** Replaces the tile layer with the provider's id (base layer or overlay), or adds it. */
    fun updateLayer(layer: TileUrlProvider)

    /**
     * Takes the same id that TileUrlProvider.id carried when the layer was added.
     */
    fun removeLayer(id: String)

    /** Replaces the markers of one content layer. */
    fun setMarkers(layer: String, markers: List<MapMarker>)

    /** Replaces the route lines of one content layer. */
    fun setLines(layer: String, lines: List<MapLine>)

    /**
     * The camera is set from a plain centre and zoom, as MapConfiguration.defaultCamera builds it.
     */
    fun moveCamera(camera: CameraState)

    /** The listener of taps on the markers. */
    fun setOnMarkerClickListener(listener: (MapMarker) -> Unit)
}
