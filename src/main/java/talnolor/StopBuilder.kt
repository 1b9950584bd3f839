/*
 * Turns one stop of an HCI response into a Stop model. The caller adds the arrival side, the
 * departure side or both. Each add copies that side's times and platforms from the HCI stop, and
 * build then reads the location and messages from the shared common data. Every per-side flag in
 * the result is true only when that side was added. So a side not added gives null times and false
 * flags, whatever the HCI stop holds.
 */
package talnolor

import de.talnolor.model.Platform
import de.talnolor.model.Stop

/**
 * Builds a stop with both sides of an HCI stop, each side added on its own; the flag marks both
 * sides as primary.
 */
class StopBuilder(private val hciStop: HciStop, private val common: CommonInfo, private val primary: Boolean) {
    private var arrivalTime: TimeValue? = null
    private var realArrivalTime: TimeValue? = null
    private var arrivalPlatform: Platform? = null
    private var realArrivalPlatform: Platform? = null
    private var departureTime: TimeValue? = null
    private var realDepartureTime: TimeValue? = null
    private var departurePlatform: Platform? = null
    private var realDeparturePlatform: Platform? = null
    private var hasArrival = false
    private var hasDeparture = false

    fun addArrival() {
        hasArrival = true
        // Times and platforms absent from the HCI stop stay null; calling again just writes the
        // same values.
        arrivalTime = hciStop.arrivalTime?.let { TimeParser.parse(it) }
        realArrivalTime = hciStop.arrivalTimeRealtime?.let { TimeParser.parse(it) }
        arrivalPlatform = hciStop.arrivalPlatform?.let { HciStopConverter.convertPlatform(it) }
        realArrivalPlatform = hciStop.arrivalPlatformRealtime?.let { HciStopConverter.convertPlatform(it) }
    }

    fun addDeparture() {
        hasDeparture = true
        departureTime = hciStop.departureTime?.let { TimeParser.parse(it) }
        realDepartureTime = hciStop.departureTimeRealtime?.let { TimeParser.parse(it) }
        departurePlatform = hciStop.departurePlatform?.let { HciStopConverter.convertPlatform(it) }
        realDeparturePlatform = hciStop.departurePlatformRealtime?.let { HciStopConverter.convertPlatform(it) }
    }

    fun build(): Stop {
        // The stop refers to its location by index into the common location list.
        val location = LocationConverter.toLocation(ListFinder.elementAt(common.locations, hciStop.locationIndex), common)
        // The location's own messages come first, then the ones the stop refers to.
        val messages = location.messages.orEmpty() + MessageConverter.toMessages(common, hciStop.messageRefs)
        return Stop(
            location, arrivalTime, departureTime, realArrivalTime, realDepartureTime,
            arrivalPlatform, realArrivalPlatform, departurePlatform, realDeparturePlatform,
            hasArrival && hciStop.arrivalCancelled, hasDeparture && hciStop.departureCancelled,
            hasArrival && primary, hasDeparture && primary,
            hasArrival && hciStop.arrivalHidden, hasDeparture && hciStop.departureHidden, hciStop.isAdditional,
            if (hasArrival) HciStopConverter.findPlatform(common, hciStop.arrivalConnectionLocationIndex) else null,
            if (hasDeparture) HciStopConverter.findPlatform(common, hciStop.departureConnectionLocationIndex) else null,
            hasArrival && hciStop.arrivalApproximate, hasDeparture && hciStop.departureApproximate, messages,
        )
    }
}
