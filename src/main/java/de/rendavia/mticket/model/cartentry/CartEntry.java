/*
 * Lets cart entries of any kind be handled through their product identifier.
 */
package de.rendavia.mticket.model.cartentry;

import de.rendavia.mticket.model.product.ProductIdentifier;

/**
 * An entry of the cart: which product it is.
 */
public interface CartEntry {
    ProductIdentifier getProductIdentifier();
}
