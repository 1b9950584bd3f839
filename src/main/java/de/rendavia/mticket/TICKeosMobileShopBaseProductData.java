/*
 * Plain getters the shop calls on the host's object. A route is one start location, any number of
 * via locations and one destination; price and currency come as strings.
 */
package de.rendavia.mticket;

import java.util.List;

/**
 * What the host app hands the shop about a product it preconfigures: quantity, validity, zones,
 * locations and price.
 */
public interface TICKeosMobileShopBaseProductData {
    int getTMSQuantity();

    /** Milliseconds since the epoch, 0 when not set. */
    long getTMSValidityBegin();

    List<String> getTMSTariffZoneIdentifiers();

    TickeosLibraryLocation getTMSStartLocation();

    List<TickeosLibraryLocation> getTMSViaLocations();

    TickeosLibraryLocation getTMSDestinationLocation();

    String getTMSPrice();

    String getTMSCurrency();
}
