package de.talnolor.trm

/** The role of a location in what a screen reports: where a trip departs, arrives, or an area. */
enum class TrmLocationType { DEPARTURE, ARRIVAL, POLYGON, DESTINATION }
