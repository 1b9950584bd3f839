/*
 * Passes a tile URL provider to the map of the argument builder, which then updates that layer.
 */
package talnolor

import androidx.arch.core.util.Function
import de.talnolor.maps.TileUrlProvider

internal class TileLayerUpdater(val argumentBuilder: ArgumentBuilder) : Function<TileUrlProvider, Unit> {
    override fun apply(layerToUpdate: TileUrlProvider) {
        argumentBuilder.getMap().updateLayer(layerToUpdate)
    }
}
