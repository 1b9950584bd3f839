/*
 * Declares the serializable classes and enums that location data is read into. Most classes have
 * no properties and so decode as empty objects. Every property has a default, so a missing key
 * leaves 0, an empty list, null or -1.
 */
package haf

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

// The parts of the HCI location model (LocationData). Only what the app reads has fields; the
// others are kept as empty objects.

/** A position in micro-degrees: x the longitude, y the latitude. */
@Serializable
class Coordinate(val x: Int = 0, val y: Int = 0, val gridRefs: List<talnolor.HciGridRef> = emptyList()) {
    /**
     * Exposes the plugin-generated serializer as a named object, Coordinate.Serializer; McpData,
     * NameFormatted and TrfResult follow the same pattern.
     */
    object Serializer : KSerializer<Coordinate> by serializer()
}

@Serializable
class McpData {
    object Serializer : KSerializer<McpData> by serializer()
}

@Serializable
class NameFormatted {
    object Serializer : KSerializer<NameFormatted> by serializer()
}

@Serializable
class TrfResult {
    object Serializer : KSerializer<TrfResult> by serializer()
}

@Serializable
class ExtContent

@Serializable
class GlobalId(val id: String? = null)

@Serializable
class Grid

/** A message of a location: its remark, by index into the common info texts. */
@Serializable
class Message2(val remarkIndex: Int = -1)

@Serializable
class NameTranslation

@Serializable
class OverviewTrfRef

@Serializable
class Route

@Serializable
class User

@Serializable
class WeatherInfo

@Serializable
class LocationVm

/** How far a location is known: F found, M matched (selectable), U unknown. */
@Serializable
enum class LocationState { F, M, U }

/** S station, A address, P point of interest, C coordinate, HL hailing point, MCP mobility point, U unknown. */
@Serializable
enum class LocationType { S, A, P, C, HL, MCP, U }
