package de.talnolor.maps

import de.talnolor.model.Location

/** A location as a list of places around a position holds it. */
class LocationParams(val location: Location)
