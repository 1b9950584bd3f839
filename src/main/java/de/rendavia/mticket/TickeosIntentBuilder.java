/*
 * Calls chain on one bundle: each show method writes its keys and returns the builder. create
 * copies the bundle into a new intent under EXTRA_DATA, which holds the same string as
 * TickeosLibrary.DATA.
 */
package de.rendavia.mticket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.product.ProductIdentifier;

/**
 * Builds an intent that opens the shop's screen (TickeosActivity) at a place. The library data
 * that TickeosActivity reads (EXTRA_DATA) names the place (KEY_SHOW) and what it shows.
 */
public class TickeosIntentBuilder {
    public static final String ACTIVITY = "de.rendavia.mticket.TickeosActivity";
    public static final String EXTRA_DATA = "de.rendavia.mticket.TickeosLibrary.DATA";
    public static final String KEY_SHOW = "show";
    public static final String KEY_PRODUCT_IDENTIFIER = "productIdentifier";
    public static final String KEY_CART_PRODUCT = "cartProduct";
    public static final String KEY_OBJECT_ID = "objectId";
    public static final String KEY_ORIGIN = "origin";

    /**
     * Keys are never removed: privShowProduct followed by showLogin leaves the product keys in
     * place with show set to login.
     */
    private final Bundle data = new Bundle();

    /**
     * The product, filled in from the cart product (none: the product's defaults).
     */
    public TickeosIntentBuilder privShowProduct(ProductIdentifier product, CartProduct cartProduct, String origin) {
        data.putString(KEY_SHOW, "product");
        // The product identifier travels as its own JSON string, the cart product as Gson JSON.
        data.putString(KEY_PRODUCT_IDENTIFIER, product.toJson());
        // A missing cart product is stored as an explicit null under its key.
        data.putString(KEY_CART_PRODUCT, cartProduct == null ? null : GsonHolder.getGson().toJson(cartProduct));
        data.putString(KEY_ORIGIN, origin);
        return this;
    }

    /**
     * The customer's favourite, with the cart product (JSON) that the widget keeps of it.
     */
    public TickeosIntentBuilder privShowWidgetFavorite(long favoriteId, String cartProduct) {
        return showObject("favorite", favoriteId, cartProduct);
    }

    /**
     * The customer's personal top seller, with the cart product (JSON) that the widget keeps of it.
     */
    public TickeosIntentBuilder privShowWidgetPersonalTopSeller(long personalTopSellerId, String cartProduct) {
        return showObject("personalTopSeller", personalTopSellerId, cartProduct);
    }

    public TickeosIntentBuilder showLogin() {
        data.putString(KEY_SHOW, "login");
        return this;
    }

    /**
     * Favourite and top seller share the object-ID and cart-product keys; only the show value
     * tells them apart.
     */
    private TickeosIntentBuilder showObject(String show, long objectId, String cartProduct) {
        data.putString(KEY_SHOW, show);
        data.putLong(KEY_OBJECT_ID, objectId);
        data.putString(KEY_CART_PRODUCT, cartProduct);
        return this;
    }

    public Intent create(Context context) {
        // The copy keeps an intent already created from changing when the builder is used again.
        return new Intent().setClassName(context, ACTIVITY).putExtra(EXTRA_DATA, new Bundle(data));
    }
}
