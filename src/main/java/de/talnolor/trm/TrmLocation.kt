package de.talnolor.trm

import de.talnolor.model.LineSegment

/** A point of a screen's route, in the role that it has there. */
class TrmLocation(val point: LineSegment, val type: TrmLocationType)
