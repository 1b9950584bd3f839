/*
 * Wraps a favourite's field summary as its description. Only fromFavorite creates instances, and
 * only when the summary is non-null.
 */
package de.rendavia.mticket.model;

import de.rendavia.mticket.model.product.Favorite;

/**
 * What a favourite buys, in words: the summary of its field values.
 */
public class ProductDescriptor {
    private final String description;

    private ProductDescriptor(String description) {
        this.description = description;
    }

    /**
     * Null for a favourite without a summary.
     */
    public static ProductDescriptor fromFavorite(Favorite favorite) {
        return favorite.getFieldSummary() == null ? null : new ProductDescriptor(favorite.getFieldSummary());
    }

    public String getDescription() {
        return description;
    }
}
