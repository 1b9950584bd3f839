/*
 * Holds a layer's id and visibility flag and passes the flag to a callback on request.
 */
package core.app.maps.layer

import android.content.Context

/**
 * Switches one layer of a map (the map configuration's id) on or off.
 */
class LayerController(@JvmField val context: Context, @JvmField val id: String, private val onRefresh: (Boolean) -> Unit) {
    /**
     * Setting this alone changes nothing until refresh hands it to the callback.
     */
    @JvmField
    var visible = false

    /** Shows or hides the layer as visible says. */
    fun refresh() = onRefresh(visible)
}
