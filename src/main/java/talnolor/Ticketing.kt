/*
 * Holds the ticket libraries' on/off switches and their connectors, and adapts a tariff's product
 * data to the shop library's product interface. The switches are read from the main config on
 * every call. The connectors live in one process-wide list that starts with the shop's connector
 * and grows through register. A lookup returns the first entry of the asked class. EosProduct
 * reads each field from the wrapped data on every call rather than copying it.
 */
package talnolor

import android.app.Activity
import de.rendavia.mticket.TICKeosMobileShopProductData
import de.rendavia.mticket.TickeosLibraryLocation
import de.talnolor.app.MainConfig

/**
 * The ticket libraries that tariff links hand tickets to: on when the config names them
 * (TICKETING_EOS, TICKETING_LIB), with the connector that each library registers (the shop's: TickeosEosConnector).
 */
object Ticketing {
    enum class Type { EOS, LIB }

    /**
     * The list is typed Any so that connectors of unrelated interfaces can share it.
     */
    private val connectors = arrayListOf<Any>(de.talnolor.ticketing.TickeosEosConnector)

    /**
     * The key is built from the enum's name, so Type.LIB reads TICKETING_LIB. A missing key means
     * off.
     */
    @JvmStatic
    fun isEnabled(type: Type): Boolean = MainConfig.instance.getBoolean("TICKETING_$type", false)

    /** Registers a library's connector. */
    @JvmStatic
    fun register(connector: Any) {
        // Duplicates are kept. Since lookups take the first match, a later connector of an already
        // registered class is never returned.
        connectors.add(connector)
    }

    /** The registered connector of the class; null when no library registered one. */
    @JvmStatic
    fun <T> getConnector(type: Class<T>): T? = connectors.firstOrNull { type.isInstance(it) }?.let { type.cast(it) }
}

/** The connector of a ticket library that opens its tickets from a link's content. */
interface TicketLibraryConnector {
    enum class Provider { BYTEMARK }

    fun open(activity: Activity, content: String?)
}

/** A ticket product of the EOS ticket shop, from a tariff's product data: the product that the planner hands the shop. */
class EosProduct(val data: TariffProductDataModel) : TICKeosMobileShopProductData {
    override fun getTMSQuantity(): Int = data.quantity
    /**
     * A missing validity begin is passed as 0 milliseconds.
     */
    override fun getTMSValidityBegin(): Long = data.validityBegin?.time ?: 0
    override fun getTMSTariffZoneIdentifiers(): List<String>? = data.tariffZoneIdentifiers
    /**
     * Locations pass only their name to the library.
     */
    override fun getTMSStartLocation(): TickeosLibraryLocation? = data.startLocation?.let { TickeosLibraryLocation(it.name) }
    /**
     * There is at most one via. A present via location becomes a one-item list; otherwise the list
     * is empty, never null.
     */
    override fun getTMSViaLocations(): List<TickeosLibraryLocation> = listOfNotNull(data.viaLocation?.let { TickeosLibraryLocation(it.name) })
    override fun getTMSDestinationLocation(): TickeosLibraryLocation? = data.destinationLocation?.let { TickeosLibraryLocation(it.name) }
    override fun getTMSPrice(): String = data.price.toString()
    override fun getTMSCurrency(): String? = data.currency
    override fun getTMSProductOwnerIdentifier(): String? = data.productOwnerIdentifier
    override fun getTMSProductIdentifier(): String? = data.productIdentifier
    override fun getTMSTariffLevelIdentifier(): String? = data.tariffLevelIdentifier
    override fun getTMSComfortLevelIdentifier(): String? = data.comfortLevelIdentifier
    override fun getTMSCustomerTypeIdentifier(): String? = data.customerTypeIdentifier
}
