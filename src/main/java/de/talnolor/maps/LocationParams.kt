/*
 * Describes how one location is drawn as a map marker: its icon, its kind on a route, its
 * collision priority and its z-index. The z-index can only be changed through the two methods
 * below, one of which replaces it and one of which adds to it.
 */
package de.talnolor.maps

import android.graphics.Bitmap
import de.talnolor.model.Location

/** What a marker stands for on a route: it picks the marker's icon and priority. */
enum class LocationParamsType { START, DESTINATION, VIA, NORMAL, STOPOVER, TRAFFIC }

/**
 * A location as a list of places around a position holds it, and as the map shows it: its marker's
 * icon (a resource or a bitmap), kind, priority (the higher wins where markers overlap) and z-index.
 */
class LocationParams @JvmOverloads constructor(
    val location: Location,
    val iconRes: Int = 0,
    val iconBitmap: Bitmap? = null,
    val type: LocationParamsType = LocationParamsType.NORMAL,
    val skipCollisionDetection: Boolean = false,
    var iconPriority: Int = 0,
) {
    var zIndex = 0f
        private set

    /**
     * Replaces the z-index rather than adding to it, and returns this so calls can be chained; for
     * example, setZIndexOffset(2f) followed by incZIndex(0.5f) gives 2.5.
     */
    fun setZIndexOffset(offset: Float): LocationParams = apply { zIndex = offset }

    fun incZIndex(delta: Float) {
        zIndex += delta
    }
}
