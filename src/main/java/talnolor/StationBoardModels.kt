/*
 * kotlinx.serialization classes for HCI request and result bodies. Requests extend HciRequestBase
 * and results extend ServiceResultContent. Nullable fields and lists take their defaults when the
 * server leaves them out, so a result with no journeys or locations parses to an empty list.
 * StationBoardService builds HciStationBoardRequest and reads HciStationBoardResult, resolving
 * each journey's prodX as an index into the common data's products.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// The HCI models of the station board and the location search by position and for details.

/**
 * The station board: the journeys that leave (DEP) or reach (ARR) the station from the date and
 * time on, at most maxJny of them, of the products that the filters leave.
 */
@Serializable
class HciStationBoardRequest(
    val stbLoc: LocationData,
    val date: String,
    val time: String,
    val type: String,
    val maxJny: Int,
    val jnyFltrL: List<JourneyFilter> = emptyList(),
) : HciRequestBase()

/** The journeys of a station board, in the order of their time at the station. */
@Serializable
class HciStationBoardResult(
    val common: CommonData? = null,
    val type: String? = null,
    val jnyL: List<HciStationBoardJourney> = emptyList(),
) : ServiceResultContent()

/** A journey of a station board: its product, direction, date and its stop at the station. */
@Serializable
class HciStationBoardJourney(
    val jid: String,
    val prodX: Int? = null,
    val dirTxt: String? = null,
    val date: String,
    val stbStop: HciStop,
)

/** The locations around a position (in micro-degrees), at most maxDist meters away, nearest first. */
@Serializable
class LocGeoPosRequest(val ring: HciRing, val maxLoc: Int = 10) : HciRequestBase()

/**
 * The search circle: a centre coordinate and a radius in meters.
 */
@Serializable
class HciRing(val cCrd: haf.Coordinate, val maxDist: Int)

/**
 * The JSON field locL is read into locations, and a missing field gives an empty list.
 */
@Serializable
class LocGeoPosResult(val common: CommonData? = null, @SerialName("locL") val locations: List<LocationData> = emptyList()) : ServiceResultContent()

/** The details of locations: their remarks (address, opening hours, ...), products and icons. */
@Serializable
class LocDetailsRequest(val locL: List<LocationData>) : HciRequestBase()

/**
 * Has the same shape as LocGeoPosResult; LocSearchResult is another name for this class.
 */
@Serializable
class LocDetailsResult(val common: CommonData? = null, @SerialName("locL") val locations: List<LocationData> = emptyList()) : ServiceResultContent()

/** The status of a line (a product): its punctuality as a percentage with its text and colour, and a notice with its colours. */
@Serializable
class HciLineStatus(
    val percentage: Int? = null,
    val percentageText: String? = null,
    val percentageColor: String? = null,
    val text: String? = null,
    val textColor: String? = null,
    val backgroundColor: String? = null,
)

/** The locations that a search for their details found. */
typealias LocSearchResult = LocDetailsResult
