/*
 * Adds only one string identifier to the base product data.
 */
package de.rendavia.mticket;

/**
 * A product that the host app names by one identifier.
 */
public interface TICKeosMobileShopSimpleProductData extends TICKeosMobileShopBaseProductData {
    String getTMSIdentifier();
}
