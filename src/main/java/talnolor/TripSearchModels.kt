/*
 * Declares the serializable request and result types of a trip search, with the journey filters,
 * vias and enums a request may carry. Fields with defaults decode missing JSON keys as null, 0,
 * false or empty lists; a field without a default must be present or decoding fails. Several type
 * aliases give the same classes other names. The Gis aliases attach custom serializers to existing
 * model classes.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// The HCI models of the trip search: its request (on the search-on-trip request) and its result,
// the connections found with their sections, journeys and stops.

/** The trip search: from the departure to the arrival locations, leaving (or arriving) at a date and time. */
@Serializable
class TripSearchRequest(
    var outDate: String? = null,
    var outTime: String? = null,
    var ctxScr: String? = null,
) : SearchOnTripRequest()

/** The connections that a trip search (or a reconstruction) found, and the contexts to scroll on. */
@Serializable
class TripResult(
    val common: CommonData? = null,
    val outConL: List<HciConnection> = emptyList(),
    val outCtxScrB: String? = null,
    val outCtxScrF: String? = null,
) : ServiceResultContent()

/** A connection: its date, departure and arrival, sections, duration (HHmmss) and reconstruction context. */
@Serializable
class HciConnection(
    val cid: String,
    val date: String,
    val dep: HciStop,
    val arr: HciStop,
    val secL: List<HciSection> = emptyList(),
    val dur: String? = null,
    val chg: Int = 0,
    val ctxRecon: String? = null,
    val trfRes: TariffResult? = null,
)

/**
 * The section kinds are decoded by name, and a value outside these names fails decoding.
 */
@Serializable
enum class HciSectionType { JNY, WALK, TRSF }

/** A section: a ride on a journey, or a walk or transfer with its distance and duration. */
@Serializable
class HciSection(
    val type: HciSectionType,
    val dep: HciStop,
    val arr: HciStop,
    val jny: HciJourney? = null,
    val gis: HciGis? = null,
)

/**
 * Holds a walk's or transfer's distance and duration text. dist is 0 when the server omits it.
 */
@Serializable
class HciGis(val dist: Int = 0, val durS: String? = null)

/**
 * A journey: a run of a line, by its product, direction, number and stops, with its category, its
 * realtime note, message references, the days it runs and its course.
 */
@Serializable
class HciJourney(
    val jid: String,
    val prodX: Int? = null,
    @SerialName("dirTxt") val direction: String? = null,
    val date: String? = null,
    val stopL: List<HciStop> = emptyList(),
    val number: Int? = null,
    val categoryCode: String? = null,
    val realtimeInfo: String? = null,
    val messages: List<Int> = emptyList(),
    val serviceDays: List<HciServiceDays> = emptyList(),
    val polylineGroup: HciPolylineGroup? = null,
) {
    /**
     * Returns the same list as stopL.
     */
    fun getStops(): List<HciStop> = stopL
}

/**
 * Journey and ServiceJourney are aliases of HciJourney, so values pass between code that uses
 * either name without conversion.
 */
typealias Journey = HciJourney

typealias ServiceJourney = HciJourney

/** The days that a journey runs, as text (such as "daily"). */
@Serializable
class HciServiceDays(val text: String? = null)

/** A journey's course: its line as a polyline, with the layers and sections that it is drawn in. */
@Serializable
class HciPolylineGroup(
    val polyline: HciPolyline? = null,
    val layers: List<String> = emptyList(),
    val sections: List<Int> = emptyList(),
)

/** Points of a line, by index into the common locations. */
@Serializable
class HciPolyline(val locationIndices: List<Int> = emptyList())

/** The journeys that a journey search found (JourneyGeoPos), within the timetable period fpB to fpE. */
@Serializable
class JourneyResult(
    val common: CommonData? = null,
    val jnyL: List<HciJourney> = emptyList(),
    val fpB: String? = null,
    val fpE: String? = null,
) : ServiceResultContent()

/**
 * Has no fields, so it serializes as an empty JSON object. The same holds for the other empty
 * classes below.
 */
@Serializable
class JourneyGroup

/**
 * A stop of a journey or section: the location (by index into the common locations), scheduled and
 * real times (HHmmss, a day offset before), platforms, and flags of each side.
 */
@Serializable
class HciStop(
    val locationIndex: Int,
    val arrivalTime: String? = null,
    val departureTime: String? = null,
    val arrivalTimeRealtime: String? = null,
    val departureTimeRealtime: String? = null,
    val arrivalPlatform: HciPlatform? = null,
    val departurePlatform: HciPlatform? = null,
    val arrivalPlatformRealtime: HciPlatform? = null,
    val departurePlatformRealtime: HciPlatform? = null,
    val arrivalCancelled: Boolean = false,
    val departureCancelled: Boolean = false,
    val arrivalHidden: Boolean = false,
    val departureHidden: Boolean = false,
    val isAdditional: Boolean = false,
    val arrivalConnectionLocationIndex: Int? = null,
    val departureConnectionLocationIndex: Int? = null,
    val arrivalApproximate: Boolean = false,
    val departureApproximate: Boolean = false,
    val messageRefs: List<Int> = emptyList(),
)

/**
 * A platform without a type reads as U.
 */
@Serializable
class HciPlatform(val text: String? = null, val type: HciPlatformType = HciPlatformType.U)

/**
 * Only these names decode; any other platform type makes decoding throw.
 */
@Serializable
enum class HciPlatformType { PL, ST, GA, PI, SL, FL, CI, CO, X, H, U }

/** A filter of the journeys that a search may use: by product bits, line, journey id and more. */
@Serializable
class JourneyFilter(
    val type: JourneyFilterType,
    val priority: Int = 0,
    val id: String? = null,
    val mode: JourneyFilterMode,
    val value: String?,
) {
    /**
     * Short form with priority 0 and no id. The trip search uses it for its product and attribute
     * filters.
     */
    constructor(type: JourneyFilterType, mode: JourneyFilterMode, value: String?) : this(type, 0, null, mode, value)
}

/**
 * Each constant carries its wire text in value. Serialization itself uses the constant's name,
 * which is the same text.
 */
@Serializable
enum class JourneyFilterType(val value: String) { PROD("PROD"), LINE("LINE"), GROUP("GROUP"), JID("JID"), CTX_RECON("CTX_RECON"), STATIONS("STATIONS"), ATTRJ("ATTRJ"), UIC("UIC"), PID("PID") }

/**
 * BIT pairs with a value that is a bit mask written as text, which is how the trip search sends
 * its product filter.
 */
@Serializable
enum class JourneyFilterMode(val value: String) { INC("INC"), EXC("EXC"), BIT("BIT") }

/**
 * These aliases name the filter enums, so both names denote the same types.
 */
typealias FilterField = JourneyFilterType

typealias FilterMode = JourneyFilterMode

/** A via of a search: the location and the minutes to stay there. */
@Serializable
class ViaLocation(val loc: LocationData, val min: Int = 0)

/**
 * Holds only a location, without the stay minutes of ViaLocation.
 */
@Serializable
class AntiViaLocation(val loc: LocationData)

/**
 * Wherever a property is declared with one of these alias types, kotlinx.serialization uses the
 * named serializer instead of the class's own.
 */
typealias GisFilter = @Serializable(with = GisFilterSerializer::class) de.talnolor.hci.model.HCIGisFilter

typealias GisLocation = @Serializable(with = GisLocationSerializer::class) de.talnolor.hci.model.HCIGisLocation

typealias GisPreferredLocation = @Serializable(with = GisPreferredLocationSerializer::class) de.talnolor.hci.model.HCIGisPreferredLocation

@Serializable
class EcoParams

@Serializable
class LocData

@Serializable
class TransitionPoint

@Serializable
class TariffRequest

@Serializable
enum class ChangeTimeProfile { STD, PRIO }

@Serializable
enum class PtMode { STD, OFF }

@Serializable
enum class SotMode { JI, RC }

/**
 * Names HCIReconstruction, the item type of ReconstructionRequest's list.
 */
typealias HciReconstruction = HCIReconstruction

@Serializable
class HCIReconstructionSecData

@Serializable
enum class HCIReconstructionBehavior { OC, RC }
