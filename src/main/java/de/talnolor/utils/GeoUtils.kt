/*
 * Tests a point against a latitude/longitude box by checking each coordinate against its own
 * closed range.
 */
package de.talnolor.utils

import de.talnolor.model.BoundingBox
import de.talnolor.model.LineSegment

object GeoUtils {
    /** Whether the point lies in the box (its edges included). */
    @JvmStatic
    fun isPointInRect(point: LineSegment, box: BoundingBox): Boolean =
        point.latitude in box.minLatitude..box.maxLatitude && point.longitude in box.minLongitude..box.maxLongitude
}
