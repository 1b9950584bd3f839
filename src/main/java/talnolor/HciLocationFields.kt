/*
 * Maps readable property names onto the short fields of the HCI location model, and gives constant
 * answers for the parts it has no field for, so the converter reads both alike. Beside these it
 * declares the serializable shapes of the common block's remarks, styles, hints and floor-plan
 * references, and plain holders for availability, provider and area data. The rest are adapters
 * between converters: tariff results, ordering by distance, table lookups, colour parsing, product
 * line status, icon variants and message lists.
 */
package talnolor

import android.graphics.Color
import de.talnolor.model.ColorValue
import de.talnolor.model.Icon
import de.talnolor.model.LineStatus
import de.talnolor.model.LineStatusPercentage
import de.talnolor.model.LineSegment
import de.talnolor.model.Location
import de.talnolor.model.Product
import de.talnolor.model.StyleInfo
import haf.Coordinate
import haf.Message2
import kotlinx.serialization.Serializable

// The names under which the location converter (LocationConverter.kt) reads the HCI location model
// (haf.LocationData, whose serial name is HCILocation) and the common block of a result.

typealias HciLocation = haf.LocationData

typealias LocationKind = haf.LocationType

typealias ResultEntry = ServiceResultEntry

/** The result of a trip search, the connections found. */
typealias ConnectionResult = TripResult

val HciLocation.id: String?
    get() = lid

val HciLocation.coordinate: Coordinate?
    get() = crd

/**
 * Coordinates are stored as integer micro-degrees, so dividing by 1e6 gives degrees; y is the
 * latitude, e.g. y = 52520000 gives 52.52.
 */
val Coordinate.latitude: Double
    get() = y / 1e6

/**
 * x is the longitude in micro-degrees, e.g. x = 13405000 gives 13.405.
 */
val Coordinate.longitude: Double
    get() = x / 1e6

val HciLocation.productBits: Int
    get() = pCls

val HciLocation.productRefs: List<Int>
    get() = pRefL

/** The location's remarks (info texts), by index into the common info texts. */
val HciLocation.infoTextRefs: List<Int>
    get() = rRefL

val HciLocation.messageRefs: List<Message2>
    get() = msgL

val HciLocation.iconIndex: Int?
    get() = icoX

val HciLocation.mainMastIndex: Int?
    get() = mMastLocX

/** The style of the location's details (its content template), by index into the common styles. */
val HciLocation.contentStyleIndex: Int?
    get() = mapDtlCntStyX

/** The style of the location's map marker, by index into the common styles. */
val HciLocation.markerStyleIndex: Int?
    get() = mapMrkCntStyX

val HciLocation.children: List<HciLocation>
    get() = childLocL

/**
 * Only the first entry of the global id list counts; an empty list gives null.
 */
val HciLocation.globalId: String?
    get() = globalIdL.firstOrNull()?.id

// Parts that this version of the HCI location model does not carry: a code, service state and
// highlighting, availability grids, provider data, geo areas and a fare of its own.

val HciLocation.code: String?
    get() = null

/**
 * A constant true, so no location read through this property is ever treated as out of service.
 */
val HciLocation.isInService: Boolean
    get() = true

val HciLocation.isHighlighted: Boolean
    get() = false

val HciLocation.availabilityGrids: List<HciAvailabilityGrid>
    get() = emptyList()

val HciLocation.providerInfo: HciProviderInfo?
    get() = null

val HciLocation.geoData: List<HciGeoItem>
    get() = emptyList()

val HciLocation.fare: TariffResult?
    get() = null

val HciLocation.fareIndex: List<MitValue>?
    get() = null

/** A remark of the common block: its kind (I info, W warning), code, short and long text. */
@Serializable
class HciInfoText(
    val type: InfoTextType? = null,
    val code: String? = null,
    val text: String? = null,
    val longText: String? = null,
)

@Serializable
enum class InfoTextType { I, W }

/** A style of the common block: the content template that it names and how a marker shows. */
@Serializable
class HciStyle(val templateId: String? = null, val displayMode: MapDisplayState? = null)

/** How a map marker shows: expanded, interactive, collapsed. */
@Serializable
enum class MapDisplayState { EXP, INT, COL }

/** A hint of the common block on a location: its text and kind (UP update, BR broken, VA valid). */
@Serializable
class HciLocationHint(val text: String? = null, val type: RemarkType? = null, val location: HciLocation? = null)

@Serializable
enum class RemarkType { UP, BR, VA }

enum class RemarkLevel { UPDATE, BROKEN, VALID }

/** A floor plan grid or one of its parts, by name and index. */
@Serializable
class HciGridEntry(val name: String? = null, val index: Int = 0, val info: String? = null)

/** A coordinate system of a floor plan. */
@Serializable
class HciCoordSystem(
    val name: String? = null,
    val index: Int = 0,
    val label: String? = null,
    val detail: String? = null,
    val type: GeoPosType? = null,
)

@Serializable
enum class GeoPosType { HAFASGEO, PLANAR, WGS_84 }

/** A reference of a coordinate into the floor plans: a grid, its infos, their coordinate systems. */
@Serializable
class HciGridRef(val index: Int = 0, val children: List<HciGridRef> = emptyList())

class HciAvailabilityGrid(val type: Any, val weekOffset: Int, val dateOffset: Int, val hours: Int, val items: List<HciAvailabilityItem>)

class HciAvailabilityItem(val row: Int, val column: Int, val levelCodes: List<Int>)

class HciProviderInfo(val provider: String?, val interAppUrl: String?, val geoData: HciGeoData?)

/** An outline (such as a parking area) as its points. */
class HciGeoData(val points: List<Coordinate>)

class HciGeoItem(val area: HciGeoArea?)

class HciGeoArea(val id: String?, val type: Any)

object GeoDataConverter {
    /** The outline's points in degrees. */
    fun convert(data: HciGeoData, common: CommonData?): List<LineSegment> = data.points.map { LineSegment(it.latitude, it.longitude) }
}

/** The tariff mapping (FareMapper.kt) under the name that the location converter calls it by. */
object FareMapper {
    /**
     * The package qualifier is needed: inside this object an unqualified buildResult would resolve
     * to this member and call itself.
     */
    fun buildResult(fare: TariffResult, mitValues: List<MitValue>?, hash: String?, common: CommonData?) = talnolor.buildResult(fare, mitValues, hash, common)
}

/** Orders locations by their distance, those of unknown distance last. */
class LocationComparator : Comparator<Location> {
    /**
     * A negative distance means unknown and is replaced by Int.MAX_VALUE, so it sorts after every
     * known one; e.g. distances 300, -1 and 50 order as 50, 300, -1, and two unknowns compare
     * equal.
     */
    override fun compare(a: Location, b: Location): Int =
        (if (a.distance < 0) Int.MAX_VALUE else a.distance).compareTo(if (b.distance < 0) Int.MAX_VALUE else b.distance)
}

/** The element at an index of an HCI table; null for a missing table or index, or one out of range. */
fun <T> ListFinder.getItem(list: List<T>?, index: Int?): T? = elementAtOrNull(list, index)

/** The product with the common data that its result came with, and the status of its line. */
fun ProductConverter.toProduct(product: HciProduct, common: CommonData?): Product = toProduct(product).copy(lineStatus = product.status?.let { status ->
    LineStatus(
        status.percentage?.let { LineStatusPercentage(it, color(status.percentageColor), ColorValue(Color.WHITE)) },
        status.percentageText,
        status.text,
        StyleInfo(color(status.backgroundColor), color(status.textColor)),
    )
})

/**
 * Parses colour text with Color.parseColor, which throws IllegalArgumentException on text it
 * cannot read; null text gives a null colour instead.
 */
private fun color(text: String?): ColorValue? = text?.let { ColorValue(Color.parseColor(it)) }

/** The icon of a location; a variant (such as "inverse") is appended to its name. */
fun IconConverter.toLocationIcon(icon: HciIcon, variant: String?, common: CommonData?): Icon? =
    toIcon(icon)?.let { if (variant != null) it.copy(name = "${it.name}_$variant") else it }

/** The messages of a location: its remarks that the references name. */
fun MessageConverter.Companion.toMessages(common: CommonData, refs: List<Message2>): List<de.talnolor.model.Message> =
    refs.mapNotNull { resolveIndex(common.infoTexts, it.remarkIndex) }
        .map { de.talnolor.model.Message(it.longText ?: it.text, it.text) }
