/*
 * Describes a place as a serializable value with many optional constructor fields, plus mutable
 * flags that are set after construction. Transient fields are left out of the JSON form and take
 * their defaults when decoded, as do the properties in the body. isStationboard is null for an
 * UNKNOWN type. isRoutable needs a position, an id or an extId, so a location with only a name is
 * not routable. point, getGeoPoint and the geoPoint extension all return the same lineSegment.
 */
package de.talnolor.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * A place of the journey planner, such as a station, an address or a point of interest, with the
 * fields that the HCI location converter (LocationConverter.fillLocation) fills, in its order.
 * Fields of types without a JSON form are Transient.
 */
@Serializable
class Location @JvmOverloads constructor(
    val name: String? = null,
    val type: LocationType = LocationType.UNKNOWN,
    val lineSegment: LineSegment? = null,
    val code: String? = null,
    val provider: String? = null,
    val extId: Int? = null,
    val id: String? = null,
    val isSelectable: Boolean = false,
    val icon: Icon? = null,
    val productMask: ProductMask? = null,
    val prodBits: Int? = null,
    @Transient val infotexts: List<InfoItem>? = null,
    val interAppUrl: String? = null,
    val remark: String? = null,
    @Transient val dataGrids: List<DataGrid>? = null,
    @Transient val messages: List<Message>? = null,
    val mainMast: Location? = null,
    val inService: Boolean = true,
    @Transient val loadFactor: Any? = null,
    @Transient val parkingData: Any? = null,
    val globalId: String? = null,
    @Transient val mapMarker: MapMarkerInfo? = null,
    val expand: ExpandState? = null,
    val mapMarkerContentStyleTemplateId: String? = null,
    val isHighlighted: Boolean = false,
    val isCurrentPosition: Boolean = false,
    @Transient val products: List<Product>? = null,
    val childLocations: List<Location>? = null,
    @Transient val floorInfo: FloorInfo? = null,
    val serviceArea: String? = null,
    /** Distance in meters from the position that a search was made at; -1 unknown. */
    val distance: Int = -1,
) {
    /** Not part of the constructor: a copy carries it over by hand. */
    @Transient
    var extraData: Any? = null

    /** Whether the location comes from the app's cache or offline data rather than the server. */
    @Transient
    var isCached: Boolean = false

    /**
     * Set after construction, like isCached; it is not serialized, so a decoded location starts
     * with false.
     */
    @Transient
    var isOffline: Boolean = false

    /** The tariffs that the map's location flyout links to; none from this build's server. */
    @Transient
    var tariffData: LocationTariffData? = null

    /** How a vehicle (a mobility point) is booked. */
    @Transient
    var bookingInfo: BookingInfo? = null

    /** Whether the location has a station board; null while its type is unknown. */
    val isStationboard: Boolean?
        get() = if (type == LocationType.UNKNOWN) null else type == LocationType.STATION

    /** Whether a connection can start or end at the location: it has a position or a server id. */
    val isRoutable: Boolean
        get() = lineSegment != null || id != null || extId != null

    /** The location's position. */
    val point: LineSegment?
        get() = lineSegment

    /**
     * Java-callable form of the position; point and geoPoint return this same value.
     */
    fun getGeoPoint(): LineSegment? = lineSegment

    /**
     * Minimal builder whose only input is name, exposed to Java as a plain public field.
     */
    class Builder {
        @JvmField
        var name: String? = null

        /**
         * Every other field takes its constructor default, for example type UNKNOWN and distance
         * -1, and the flags in the body stay false or null.
         */
        fun build(): Location = Location(name)
    }
}

/** The location's position, as the map reads it. */
val Location.geoPoint: LineSegment? get() = getGeoPoint()

/** A location's tariff links: its provider's link and its tariffs. */
class LocationTariffData(val linkData: ExternalContent?, val tariffLink: ExternalContent?)

/** Where a vehicle is booked. */
class BookingInfo(val url: String)

/** A geographic point in degrees. */
@Serializable
data class LineSegment(val latitude: Double, val longitude: Double)
