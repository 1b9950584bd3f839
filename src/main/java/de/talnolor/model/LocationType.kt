/*
 * Kinds of Location; UNKNOWN is Location's default and makes its isStationboard null.
 */
package de.talnolor.model

/**
 * The kind of a [Location].
 */
enum class LocationType {
    STATION, ADDRESS, POI, COORDINATE, HAILING_POINT, MCP, UNKNOWN, CURRENT_POS,
}

typealias LocationTypeEnum = LocationType
