package de.rendavia.mticket.model.product.list;

/**
 * A row of the catalogue's list: a category (CategoryListItem) or a product (ProductListEntry).
 */
public interface ProductListItem {
}
