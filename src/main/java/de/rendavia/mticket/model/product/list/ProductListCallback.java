/*
 * Callback that receives the built list of category and product rows through two separate methods,
 * one named for loading and one for updates.
 */
package de.rendavia.mticket.model.product.list;

import java.util.List;

/**
 * Is handed the catalogue's list: its categories and products.
 */
public interface ProductListCallback {
    void onProductsLoaded(List<ProductListItem> products);

    void onProductListUpdated(List<ProductListItem> list);
}
