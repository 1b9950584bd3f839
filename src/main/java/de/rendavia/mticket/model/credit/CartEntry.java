/*
 * Read-only model of a credit whose getters use other names than its fields, such as getIdentifier
 * for productIdentifier and getPriceText for price.
 */
package de.rendavia.mticket.model.credit;

import de.rendavia.mticket.model.product.ProductIdentifier;

/**
 * A credit of the customer (customer/credit): the product that it is for, its title, price and
 * description.
 */
public class CartEntry {
    private ProductIdentifier productIdentifier;
    private String title;
    /**
     * Kept as the received text, with no numeric parsing.
     */
    private String price;
    private String description;

    public ProductIdentifier getIdentifier() {
        return productIdentifier;
    }

    public String getTitle() {
        return title;
    }

    public String getPriceText() {
        return price;
    }

    public CharSequence getDescriptionText() {
        return description;
    }
}
