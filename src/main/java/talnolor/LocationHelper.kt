/*
 * Gives screens the device's last known position and the straight-line distance between two
 * points. getLocationState returns null until the positioning module has a fix, then wraps what
 * LocationUtils.atFix makes of the current-position location and that fix. distanceBetween uses
 * the haversine formula on a sphere of mean Earth radius; NumberUtils compares doubles for Java
 * callers.
 */
package talnolor

import android.content.Context
import de.talnolor.model.LineSegment
import de.talnolor.model.Location
import de.talnolor.positioning.PositioningHelper
import de.talnolor.utils.LocationUtils
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/** The device's position as the app knows it: the location of the last fix. */
class LocationState(@JvmField val location: Location?)

/** The device's position for the screens that order places by their distance from it. */
class LocationHelper(private val context: Context) {
    /** The state of the last fix; null before there is one. */
    fun getLocationState(): LocationState? =
        PositioningHelper.lastFix?.let { LocationState(LocationUtils.atFix(LocationUtils.createCurrentPosition(context), it)) }

    companion object {
        /**
         * Mean Earth radius in meters; every distance scales linearly with it.
         */
        private const val EARTH_RADIUS_METERS = 6371000.0

        /** The great-circle distance in meters between the points; null when either is unknown. */
        @JvmStatic
        fun distanceBetween(helper: LocationHelper, a: LineSegment?, b: LineSegment?): Double? {
            if (a == null || b == null) return null
            val dLat = Math.toRadians(b.latitude - a.latitude)
            val dLon = Math.toRadians(b.longitude - a.longitude)
            val h = sin(dLat / 2) * sin(dLat / 2) + cos(Math.toRadians(a.latitude)) * cos(Math.toRadians(b.latitude)) * sin(dLon / 2) * sin(dLon / 2)
            // Two points one degree of latitude apart on one meridian: h is about 7.6e-5,
            // asin(sqrt h) about 0.008727, giving about 111195 meters.
            return 2 * EARTH_RADIUS_METERS * asin(sqrt(h))
        }
    }
}

object NumberUtils {
    @JvmStatic
    fun compareValues(a: Double, b: Double): Int = a.compareTo(b)
}
