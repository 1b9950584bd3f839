/*
 * Records a list tap with the given tracking label and the product's name, then adds a
 * ProductFragment for the entry's product through the activity's navigator.
 */
package de.rendavia.mticket.buyticket.product;

import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.model.product.list.ProductListEntry;
import de.rendavia.mticket.tracking.TrackingManager;

/**
 * What a tap on a product of a list does: it opens the product's screen.
 */
public final class ProductActions {
    private ProductActions() {
    }

    public static void openProduct(ProductListEntry entry, TickeosActivity activity, String trackingLabel) {
        TrackingManager.getInstance().trackListItemEvent(trackingLabel, entry.getProduct().getName());
        activity.getNavigator().add(new ProductFragment(entry.getProduct(), null), null, true, "ProductFragment");
    }
}
