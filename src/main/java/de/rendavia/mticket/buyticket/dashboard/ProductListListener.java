/*
 * Callback pair through which a product list hands on the screen to open, either an in-app
 * ProductFragment or an ExternalProductFragment.
 */
package de.rendavia.mticket.buyticket.dashboard;

import de.rendavia.mticket.buyticket.product.ExternalProductFragment;
import de.rendavia.mticket.buyticket.product.ProductFragment;

/**
 * Shows a product that its list opens.
 */
public interface ProductListListener {
    /**
     * A ProductFragment loads its product from its arguments when the screen first needs it.
     */
    void showProduct(ProductFragment product);

    void showExternalProduct(ExternalProductFragment externalProductFragment);
}
