package de.talnolor.model

/**
 * The kind of a [Location].
 */
enum class LocationType {
    STATION,
}
