/*
 * Pairs a listener with an update interval, which is 0 unless set.
 */
package core.app.location.request

import core.app.location.LocationListener

/** A request for position fixes every [interval] milliseconds, delivered to the listener. */
class LocationRequest(val listener: LocationListener) {
    @JvmField
    var interval: Long = 0
}
