/*
 * A per-application singleton that turns location requests into GPS updates from Android's
 * LocationManager. It keeps one platform listener per request so that listener can be removed
 * later. Each fix becomes a GeoLocation handed to the request's listener on the main thread.
 */
package core.app.platform.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import core.app.location.GeoLocation
import core.app.location.LocationListener
import core.app.location.request.LocationRequest
import de.talnolor.model.LineSegment

/**
 * The device's GPS fixes for location requests (the location manager's). Without the permission or
 * with GPS off, a request is told at once that the service is disconnected.
 */
class LocationServices private constructor(val context: Context) {
    private val manager = context.getSystemService(LocationManager::class.java)
    private val listeners = HashMap<LocationRequest, android.location.LocationListener>()

    fun requestLocationUpdates(request: LocationRequest) {
        // If the permission is missing or GPS is off, the request is not registered, and
        // removeRequest will find nothing for it.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            || !manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            request.listener.onStatusChanged(LocationListener.Status.SERVICE_DISCONNECTED)
            return
        }
        val listener = object : android.location.LocationListener {
            override fun onLocationChanged(location: Location) =
                request.listener.onLocationChanged(GeoLocation(LineSegment(location.latitude, location.longitude), location.accuracy))

            override fun onProviderDisabled(provider: String) = request.listener.onStatusChanged(LocationListener.Status.SERVICE_DISCONNECTED)
        }
        // Keyed by the request object itself, since LocationRequest defines no equality of its
        // own.
        listeners[request] = listener
        // A minimum distance of 0 means updates are limited only by the interval; callbacks run on
        // the main looper.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0f, listener, Looper.getMainLooper())
    }

    fun removeRequest(request: LocationRequest) {
        // An unknown request is ignored.
        listeners.remove(request)?.let { manager.removeUpdates(it) }
    }

    companion object {
        private var instance: LocationServices? = null

        @JvmStatic
        fun get(context: Context): LocationServices =
            instance?.takeIf { it.context == context.applicationContext } ?: LocationServices(context.applicationContext).also { instance = it }
    }
}
