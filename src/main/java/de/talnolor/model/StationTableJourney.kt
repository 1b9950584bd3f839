/*
 * Reads one side of a stop, departure or arrival, chosen by a single flag. This lets a board row
 * show time, platform and cancellation the same way for either kind of board.
 */
package de.talnolor.model

import talnolor.TimeValue

/**
 * A journey as a station board shows it: the journey, and its stop at the board's station with the
 * time that the board is about (the departure, or the arrival).
 */
class StationTableJourney(val journey: Journey, val stop: Stop, val departure: Boolean) {
    val time: TimeValue?
        get() = if (departure) stop.departureTime else stop.arrivalTime

    val realTime: TimeValue?
        get() = if (departure) stop.realDepartureTime else stop.realArrivalTime

    /**
     * Prefers the real platform and falls back to the scheduled one; for example, a departure with
     * only a scheduled platform shows that one.
     */
    val platform: Platform?
        get() = if (departure) stop.realDeparturePlatform ?: stop.departurePlatform else stop.realArrivalPlatform ?: stop.arrivalPlatform

    val isCancelled: Boolean
        get() = if (departure) stop.isDepartureCancelled else stop.isArrivalCancelled
}

/** What a request lets through: the product classes of its mask. */
typealias RequestFilter = ProductMask
