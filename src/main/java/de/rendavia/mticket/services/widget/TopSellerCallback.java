/*
 * Callback that receives the loaded top-seller products as one list.
 */
package de.rendavia.mticket.services.widget;

import de.rendavia.mticket.model.product.Product;

import java.util.List;

/**
 * Is handed the top sellers that TopSellerAsyncTask loaded.
 */
public interface TopSellerCallback {
    void onTopSellerLoaded(List<Product> topSeller);
}
