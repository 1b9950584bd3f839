/*
 * Maps a favourite row to an object through Gson, using the column names as keys. The stored cart
 * product is rebuilt only when it is asked for.
 */
package de.rendavia.mticket.model.product;

import com.google.gson.annotations.SerializedName;

import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.model.cart.CartProduct;

/**
 * A favourite of the customer, a row of the favorite table: its name, the cart product that it
 * buys again (its field values, as JSON) and their summary.
 */
public class Favorite {
    @SerializedName("favorite_id")
    private long id;
    @SerializedName("favorite_name")
    private String title;
    @SerializedName("favorite_field_values")
    private String fieldValues;
    @SerializedName("favorite_field_summary")
    private String fieldSummary;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getFieldSummary() {
        return fieldSummary;
    }

    /**
     * Parses fieldValues again on every call. Each call therefore returns a new CartProduct, and
     * changes to it are not kept. If fieldValues is null, Gson returns null.
     */
    public CartProduct getCartProduct() {
        return GsonHolder.getGson().fromJson(fieldValues, CartProduct.class);
    }
}
