package de.talnolor.model

import kotlinx.serialization.Serializable

/** A happening at a place, shown on the map at its location (MapBehaviour.ShowEvent). */
@Serializable
class Event(val location: Location)
