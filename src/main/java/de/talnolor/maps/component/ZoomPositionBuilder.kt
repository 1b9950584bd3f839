/*
 * Collects where a map should zoom to: a list of points, a flag for the current position, and an
 * optional bearing, tilt and zoom. The setters return the builder itself, so calls can be chained,
 * and the class is serializable so the target can be passed along.
 */
package de.talnolor.maps.component

import de.talnolor.model.LineSegment
import kotlinx.serialization.Serializable

/**
 * Where a map is to zoom: to points (their bounds), or to the current position or not.
 */
@Serializable
class ZoomPositionBuilder {
    /**
     * Off until it is set, so a fresh builder asks for no current-position zoom.
     */
    private var zoomCurrentPosition = false

    fun setZoomCurrentPosition(zoomCurrentPosition: Boolean): ZoomPositionBuilder {
        this.zoomCurrentPosition = zoomCurrentPosition
        return this
    }

    fun zoomCurrentPosition(): Boolean = zoomCurrentPosition

    private var bounds: List<LineSegment> = emptyList()

    /** Zooms to the points (missing ones left out). */
    fun setBoundsValue(vararg points: LineSegment?): ZoomPositionBuilder {
        // Null points are dropped, so setBoundsValue(a, null, b) keeps [a, b], and a call with no
        // points clears the bounds.
        bounds = points.filterNotNull()
        return this
    }

    fun bounds(): List<LineSegment> = bounds

    /**
     * Builds a new array on each call, so changing the array does not change the builder.
     */
    fun getBounds(): Array<LineSegment> = bounds.toTypedArray()

    /** The camera's bearing, tilt and zoom where the builder sets them. */
    var bearing: Float? = null
    var tilt: Float? = null
    var zoom: Float? = null
}
