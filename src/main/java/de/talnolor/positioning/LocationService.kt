/*
 * Turns the location repository's refreshed location into a GeoPositioning and passes it to the
 * callback at once, on the calling thread.
 */
package de.talnolor.positioning

import android.content.Context
import de.talnolor.model.LineSegment
import talnolor.LocationRepository

/** A position of the device: where, and how accurate (metres). */
class GeoPositioning(val point: LineSegment, val accuracy: Float)

/** The device's positioning: the last known position, from the location manager. */
class LocationService(val context: Context) {
    fun interface LastLocationCallback {
        /** The last position, or null when none is known. */
        fun set(geoPositioning: GeoPositioning?)
    }

    fun getLastLocation(callback: LastLocationCallback) {
        // Latitude and longitude go into LineSegment in that order; with no location the callback
        // gets null.
        callback.set(LocationRepository.Default.refresh(context)?.let { GeoPositioning(LineSegment(it.latitude, it.longitude), it.accuracy) })
    }
}
