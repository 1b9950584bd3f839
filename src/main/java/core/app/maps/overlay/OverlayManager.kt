/*
 * Holds the live map switch, an optional layer controller and a reload callback, with nested types
 * for the host screen and its settings.
 */
package core.app.maps.overlay

import core.app.maps.layer.LayerController

/**
 * The live map overlay and the network layer of a map screen, as its layer sheet switches them.
 */
class OverlayManager(@JvmField val host: Host, @JvmField val layerController: LayerController?, private val onReload: () -> Unit) {
    @JvmField
    var liveMapEnabled = false

    /** Loads the live map overlay anew. */
    fun reload() = onReload()

    /** The screen that shows the overlays: active while its view is started, with its settings. */
    class Host(@JvmField val settings: Settings) {
        @JvmField
        var active = false
    }

    class Settings(private val persistent: Boolean) {
        /** Whether the switches are kept in the map's stored settings. */
        fun isPersistent() = persistent
    }
}
