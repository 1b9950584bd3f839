package de.talnolor.maps.component

import kotlinx.serialization.Serializable

/**
 * Where a map is to zoom; so far: to the current position or not.
 */
@Serializable
class ZoomPositionBuilder {
    private var zoomCurrentPosition = false

    fun setZoomCurrentPosition(zoomCurrentPosition: Boolean): ZoomPositionBuilder {
        this.zoomCurrentPosition = zoomCurrentPosition
        return this
    }

    fun zoomCurrentPosition(): Boolean = zoomCurrentPosition
}
