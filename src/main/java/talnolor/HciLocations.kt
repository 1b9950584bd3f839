/*
 * Converts locations in both directions between the app model and HCI LocationData, and turns HCI
 * products into app products. For the HCI form, degrees are scaled by 1e6 and truncated to integer
 * micro-degrees, longitude first. Stations are typed S and every other kind U.
 */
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
    /** The app's location of an HCI location, by the location converter (LocationConverter.kt). */
    @JvmStatic
    fun toLocation(location: LocationData, common: CommonData?): Location = location.toLocation(common)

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
    /**
     * A product without an icon name falls back to prod_gen, and the icon also takes the product's
     * name.
     */
    @JvmStatic
    fun toProduct(product: HciProduct): de.talnolor.model.Product =
        de.talnolor.model.Product(product.name, product.cls, de.talnolor.model.Icon(product.icon ?: "prod_gen", product.name))
}
