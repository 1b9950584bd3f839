/*
 * Flattens a cart into a plain tracking snapshot. getTrackingCartFromCart reads the products,
 * total, voucher flag and attributes of a Cart and formats the price. It hands the conversion of
 * each product to TrackingProduct. The getters and toString then return the captured values
 * unchanged.
 */
package de.rendavia.mticket.tracking;

import android.content.Context;

import androidx.annotation.NonNull;

import de.rendavia.mticket.common.PriceFormatter;
import talnolor.Cart;
import de.rendavia.mticket.model.cart.CartProduct;

import java.util.List;

public class TrackingCart {

    /**
     * Total price of the products in the cart
     */
    public String price;
    /**
     * Currency code, "EUR" if the cart is empty
     */
    public String currency;
    /**
     * True if the cart contains a voucher
     */
    public boolean contains_voucher;
    /**
     * Id of the payment method used in this cart
     */
    public String payment_method;
    /**
     * List of trackable products in the cart
     */
    public List<TrackingProduct> items;

    public TrackingCart(String price,
                        String currency,
                        boolean contains_voucher,
                        String payment_method,
                        List<TrackingProduct> items) {
        this.price = price;
        this.currency = currency;
        this.contains_voucher = contains_voucher;
        this.payment_method = payment_method;
        this.items = items;
    }

    /**
     * Currency comes from the first product alone and stands for the whole cart. An empty cart
     * falls back to "EUR" and gives an empty item list.
     */
    public static TrackingCart getTrackingCartFromCart(@NonNull Cart cart,
                                                       @NonNull Context context) {
        List<CartProduct> products = cart.getProducts();
        String currency = products.isEmpty() ? "EUR" : products.get(0).getCurrency();
        // Stays null when the cart has no total, so tracking sees a missing price rather than a
        // formatted zero.
        String price = null;
        if (cart.getTotalPrice() != null) {
            price = PriceFormatter.format(cart.getTotalPrice());
        }

        // The payment method is taken from the "id" entry of the cart attributes and cast to
        // String. The items come from converting the same product list that decided the currency.
        return new TrackingCart(price,
                                currency,
                                cart.hasVoucher(),
                                (String) cart.getAttributes().get("id"),
                                TrackingProduct.getTrackingProductArray(cart.getProducts(), context));
    }

    /**
     * Gets the price.
     *
     * @return the price
     */
    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public boolean containsVoucher() {
        return contains_voucher;
    }

    public String getPaymentMethod() {
        return payment_method;
    }

    public List<TrackingProduct> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return "TrackingCart{" + "price=" + price +
               ", currency='" + currency + '\'' +
               ", contains_voucher=" + contains_voucher +
               ", payment_method='" + payment_method + '\'' +
               ", items=" + items +
               '}';
    }

}
