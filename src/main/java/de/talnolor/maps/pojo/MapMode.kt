package de.talnolor.maps.pojo

/** How the map draws its base layer. */
enum class MapMode { NORMAL, SATELLITE }
