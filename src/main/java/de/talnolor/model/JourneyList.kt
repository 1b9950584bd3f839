package de.talnolor.model

/** Journeys that pass a stop, such as the other departures where a ride begins. */
class JourneyList(val journeys: List<Journey>)
