/*
 * Wraps one catalogue category so it can sit in a list of ProductListItem rows beside products.
 * ProductIdentifierUtils.contains looks inside its identifiers.
 */
package de.rendavia.mticket.model.product.list;

import de.rendavia.mticket.model.product.list.category.ProductCategory;

/**
 * A category of the catalogue's list.
 */
public class CategoryListItem implements ProductListItem {
    private final ProductCategory category;

    public CategoryListItem(ProductCategory category) {
        this.category = category;
    }

    public ProductCategory getCategory() {
        return category;
    }
}
