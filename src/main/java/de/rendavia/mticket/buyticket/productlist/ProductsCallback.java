/*
 * Implementers receive credit entries through onCreditsLoaded and afterwards the matching products
 * through renderCredits. The entry type is the credit model's CartEntry.
 */
package de.rendavia.mticket.buyticket.productlist;

import de.rendavia.mticket.model.credit.CartEntry;
import de.rendavia.mticket.model.product.Product;

import java.util.List;

/**
 * Is handed the customer's credits, and then the products that they are for.
 */
public interface ProductsCallback {
    void onCreditsLoaded(List<CartEntry> credits);

    void renderCredits(List<Product> items);
}
