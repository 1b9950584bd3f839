/*
 * Adds five string identifiers to the base data: owner, product, tariff level, comfort level and
 * customer type.
 */
package de.rendavia.mticket;

/**
 * A product that the host app names by its owner, its identifier and its sub products.
 */
public interface TICKeosMobileShopProductData extends TICKeosMobileShopBaseProductData {
    String getTMSProductOwnerIdentifier();

    String getTMSProductIdentifier();

    String getTMSTariffLevelIdentifier();

    String getTMSComfortLevelIdentifier();

    String getTMSCustomerTypeIdentifier();
}
