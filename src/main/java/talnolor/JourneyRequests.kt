package talnolor

import de.talnolor.model.BoundingBox
import de.talnolor.model.Connection
import de.talnolor.model.LineSegment
import de.talnolor.model.Location
import de.talnolor.model.Stop
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime
import kotlinx.serialization.Serializable

/**
 * What a search for the journeys in an area asks for: the area, how many at most, the stations
 * and products they pass, or the journey or connection whose journeys are wanted; the interval
 * that they run in (minutes) and how they are computed.
 */
class JourneyParams(
    val rect: BoundingBox,
    val maxJourneys: Int = 0,
    val stationFilter: String? = null,
    val journey: de.talnolor.model.Journey? = null,
    val connection: Connection? = null,
    val products: Int? = null,
    val attributes: String? = null,
    val intervalSize: Int = 0,
    val intervalStep: Int = 0,
    val calcMode: CalcMode? = null,
)

/** What a search for journeys by their line's name asks for: the input, the day, time and station, and filters. */
class JourneyMatchParams(
    val input: String?,
    val date: LocalDate? = null,
    val time: LocalTime? = null,
    val station: Location? = null,
    val uic: String? = null,
    val products: Int? = null,
)

enum class CalcMode { CALC, CALC_REPORT, CALC_FOR_REPORT, CALC_FOR_REPORT_START, CALC_ONLY, REPORT_ONLY, REPORT_ONLY_WITH_STOPS }

@Serializable
enum class CalcType { CALC, CALC_REPORT, CALC_FOR_REPORT, CALC_FOR_REPORT_START, CALC_ONLY, REPORT_ONLY, REPORT_ONLY_WITH_STOPS }

/** The JourneyGeoPos request: the journeys within an area, of the product classes given. */
@Serializable
class ServiceJourneyRequest(val rect: GeoRect, val prodCls: Int) : HciRequestBase() {
    var maxJourneys: Int = 0
    var filters: List<JourneyFilter> = emptyList()
    var intervalSize: Int = 0
    var intervalStep: Int = 0
    var calcType: CalcType? = null
}

/** The JourneyMatch request: the journeys whose line the input names, on a date, near a time and station. */
@Serializable
class MatchRequest(
    val jnyFltrL: List<JourneyFilter>,
    val date: String?,
    val stationId: String?,
    val input: String?,
    val time: String?,
) : HciRequestBase()

/** A point of the HCI models in micro-degrees: x the longitude, y the latitude. */
@Serializable
class GeoCoordinate(val x: Int, val y: Int)

object HciConverter {
    fun toGeoRect(box: BoundingBox): GeoRect = GeoRect(
        GeoCoordinate((box.minLongitude * 1e6).toInt(), (box.minLatitude * 1e6).toInt()),
        GeoCoordinate((box.maxLongitude * 1e6).toInt(), (box.maxLatitude * 1e6).toInt()),
    )

    /** HHmm, or HHmmss with seconds. */
    fun toTime(time: LocalTime, withSeconds: Boolean): String =
        "%02d%02d".format(time.hour, time.minute) + if (withSeconds) "%02d".format(time.second) else ""

    fun toDate(date: LocalDate): String = DateValue(date).toHci()
}

object GeoConverter {
    /** The points of a polyline, from the common locations that it refers to. */
    fun convertGeo(polyline: HciPolyline, common: CommonData): List<LineSegment> =
        polyline.locationIndices.mapNotNull { resolveIndex(common.locations, it)?.crd }.map { LineSegment(it.y / 1e6, it.x / 1e6) }
}

/** Reads a journey's category code: its parts, separated by "|". */
object SEPERATOR {
    fun parse(code: String): List<String> = code.split('|').filter { it.isNotEmpty() }
}

/** A journey as the journey lists show it: its line and number, and where it runs from and to. */
data class JourneyInfo(val id: String, val name: String?, val firstStopName: String?, val lastStopName: String?)

/**
 * A journey of a journey list: the journey, its first and last stops (and the middle two of a
 * journey with four), number and direction, the days it runs, its category, realtime note, whether
 * it has messages, its course and the course's layers and sections.
 */
class ConnectionItem(
    val journey: JourneyInfo,
    val firstStop: Stop?,
    val lastStop: Stop?,
    val secondStop: Stop?,
    val thirdStop: Stop?,
    val number: Int,
    val direction: String?,
    val serviceDays: String?,
    val category: List<String>?,
    val realtimeInfo: String?,
    val hasMessages: Boolean,
    val course: List<LineSegment>,
    val layers: List<String>,
    val sections: List<Int>,
) {
    /** Journeys sort by their first departure. */
    val sortKey: Int
        get() = firstStop?.departureTime?.minutes ?: Int.MAX_VALUE
}
