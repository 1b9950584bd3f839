package de.talnolor.model

import talnolor.RemarkLevel

/** A hint of the journey planner on a location, such as an update of its data. */
class LocationHint(val text: String, val level: RemarkLevel, val location: Location?)
