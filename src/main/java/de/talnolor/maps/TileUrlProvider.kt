/*
 * Names a tile layer and builds each tile's URL by passing the tile's coordinates and the template
 * to talnolor.replaceTileCoordinates.
 */
package de.talnolor.maps

/**
 * A tile layer as the renderer loads it: its id and the URL of each tile.
 */
class TileUrlProvider(val id: String, private val template: String) {
    fun getTileUrl(x: Int, y: Int, zoom: Int): String = talnolor.replaceTileCoordinates(x, y, zoom, template)
}
