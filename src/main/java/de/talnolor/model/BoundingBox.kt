package de.talnolor.model

/** An area between two latitudes and two longitudes, in degrees. */
data class BoundingBox(val minLatitude: Double, val minLongitude: Double, val maxLatitude: Double, val maxLongitude: Double)
