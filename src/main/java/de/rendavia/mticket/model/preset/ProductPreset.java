/*
 * Pairs a key, written to JSON as identifier, with a cart product under cart_product. It has only
 * setters, so code fills it and Gson serialises it.
 */
package de.rendavia.mticket.model.preset;

import com.google.gson.annotations.SerializedName;

import de.rendavia.mticket.model.cart.CartProduct;

/**
 * A cart product that the backend has preset under a key.
 */
public class ProductPreset {
    @SerializedName("identifier")
    private String key;
    @SerializedName("cart_product")
    private CartProduct product;

    public void setKey(String key) {
        this.key = key;
    }

    public void setProduct(CartProduct product) {
        this.product = product;
    }
}
