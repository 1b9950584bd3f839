package talnolor

import de.talnolor.model.LineSegment
import de.talnolor.model.Location
import de.talnolor.model.LocationType
import de.talnolor.model.ProductMask

/**
 * Turns the HCI locations of a result into the app's locations: name, kind, position, ids, whether
 * it can be chosen, its product classes and products.
 */
object LocationConverter {
    @JvmStatic
    fun toLocation(location: LocationData, common: CommonData?): Location = Location(
        name = location.name,
        type = when (location.type) {
            haf.LocationType.S -> LocationType.STATION
            haf.LocationType.A -> LocationType.ADDRESS
            haf.LocationType.P -> LocationType.POI
            haf.LocationType.C -> LocationType.COORDINATE
            haf.LocationType.HL -> LocationType.HAILING_POINT
            haf.LocationType.MCP -> LocationType.MCP
            haf.LocationType.U -> LocationType.UNKNOWN
        },
        lineSegment = location.crd?.let { LineSegment(it.y / 1e6, it.x / 1e6) },
        extId = location.extId?.toIntOrNull(),
        id = location.lid,
        isSelectable = location.isSelectable,
        productMask = location.pCls.takeIf { it > 0 }?.let { ProductMask(it) },
        prodBits = location.pCls,
        products = common?.let { c -> location.pRefL.mapNotNull { resolveIndex(c.products, it) }.map { ProductConverter.toProduct(it) } },
        distance = location.dist ?: -1,
    )

    /** The HCI form of a location: a station by its id, else by name (and position). */
    @JvmStatic
    fun toHci(location: Location): LocationData = LocationData(
        location.lineSegment?.let { haf.Coordinate((it.longitude * 1e6).toInt(), (it.latitude * 1e6).toInt()) },
        null,
        location.extId?.toString(),
        location.id,
        location.name,
        if (location.type == LocationType.STATION) haf.LocationType.S else haf.LocationType.U,
    )
}

object ProductConverter {
    @JvmStatic
    fun toProduct(product: HciProduct): de.talnolor.model.Product =
        de.talnolor.model.Product(product.name, product.cls, de.talnolor.model.Icon(product.icon ?: "prod_gen", product.name))
}
