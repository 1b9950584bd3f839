/*
 * Read through Gson from a personal top seller row. getTitle and getName return the same name. The
 * product identifier is not stored; it is taken from the parsed cart product.
 */
package de.rendavia.mticket.model.product;

import com.google.gson.annotations.SerializedName;

import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.model.cart.CartProduct;

/**
 * A product that the customer buys often, a row of the personal_top_seller table: its name,
 * description and the cart product (its parameters, as JSON).
 */
public class PersonalTopSeller {
    @SerializedName("_id")
    private long id;
    @SerializedName("personal_top_seller_name")
    private String title;
    @SerializedName("personal_top_seller_ticket_description")
    private String description;
    @SerializedName("personal_top_seller_parameters")
    private String parameters;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return title;
    }

    /**
     * Parses the parameters on each call. When they are null, getCartProduct returns null and this
     * call throws NullPointerException.
     */
    public ProductIdentifier getIdentifier() {
        return getCartProduct().getProductIdentifier();
    }

    public String getDescription() {
        return description;
    }

    public CartProduct getCartProduct() {
        // Returns a new CartProduct on every call, so changes made to it never reach the
        // parameters string.
        return GsonHolder.getGson().fromJson(parameters, CartProduct.class);
    }
}
