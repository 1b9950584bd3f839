/*
 * Wraps one product so it can sit in a list of ProductListItem rows.
 * ProductIdentifierUtils.contains compares its product's identifier.
 */
package de.rendavia.mticket.model.product.list;

import de.rendavia.mticket.model.product.Product;

/**
 * A product of the catalogue's list.
 */
public class ProductListEntry implements ProductListItem {
    private final Product product;

    public ProductListEntry(Product product) {
        this.product = product;
    }

    public Product getProduct() {
        return product;
    }
}
