/*
 * A value class pairing a point with its accuracy, plus the callback interface to which location
 * requests report fixes, status changes and cancellation.
 */
package core.app.location

import de.talnolor.model.LineSegment

/** A position fix: the point and its accuracy in metres. */
class GeoLocation(val point: LineSegment, val accuracy: Float)

/** Receives the position fixes of a location request, and the state of the location service. */
interface LocationListener {
    fun onLocationChanged(location: GeoLocation?)

    fun onStatusChanged(status: Status)

    fun onCancelled()

    enum class Status { SERVICE_DISCONNECTED }
}
