/*
 * Turns a ZoomPositionBuilder and a default camera into camera updates for a renderer that takes
 * CameraUpdate objects. zoom asks LocationService for the last known position and hands everything
 * to a ZoomToLastLocationCallback, which decides the final move; defaultCameraUpdate supplies the
 * fallback position.
 */
package talnolor

import android.content.Context
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.data.CameraState
import de.talnolor.model.BoundingBox
import de.talnolor.positioning.LocationService

/** A map renderer that moves its camera by Google's camera updates. */
interface CameraUpdateCallback {
    fun moveCamera(update: CameraUpdate)
}

/**
 * Zooms a map as its builder asks: to the last known position (inside the bounds, else the whole
 * bounds), or to the builder's one point, else to the map's default camera (ZoomToLastLocationCallback).
 */
class MapZoomController(@JvmField val zoomBuilder: ZoomPositionBuilder, val defaultCamera: CameraState) {
    /**
     * Centres on the default camera's coordinates at its zoom, with bearing and tilt of 0.
     */
    fun defaultCameraUpdate(width: Int, height: Int): CameraUpdate =
        CameraUpdateFactory.newCameraPosition(CameraPosition(LatLng(defaultCamera.latitude, defaultCamera.longitude), defaultCamera.zoom, 0f, 0f))

    fun zoom(context: Context, bounds: BoundingBox?, callback: CameraUpdateCallback, width: Int, height: Int) {
        // Returns at once; the result arrives later through the callback, which carries the
        // bounds, the size and the renderer to move.
        LocationService(context).getLastLocation(ZoomToLastLocationCallback(this, bounds, callback, width, height))
    }
}
