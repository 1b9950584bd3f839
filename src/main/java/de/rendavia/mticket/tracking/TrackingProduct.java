/*
 * Converts cart products into tracking records. getTrackingProductArray maps each CartProduct
 * through getTrackingProduct. That method builds an identifier from the product id and the labels
 * of its option products, formats the unit price and composes a start location string. The
 * resulting objects hold only strings and a category list, which are read back through getters and
 * toString.
 */
package de.rendavia.mticket.tracking;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.common.PriceFormatter;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.product.Product;
import de.rendavia.mticket.storage.product.LabelFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TrackingProduct {

    /**
     * Product id followed by the labels of the product's options
     */
    public String identifier;
    /**
     * Origin of the product
     */
    public String origin;
    /**
     * Name of the product
     */
    public String name;
    /**
     * Categories of the product
     */
    public List<String> categories;
    /**
     * Delivery method, always "mobile"
     */
    public String delivery_method;
    /**
     * Price of a single product in the cart
     */
    public String price;
    /**
     * Currency code
     */
    public String currency;
    /**
     * Start location
     */
    public String startLocation;

    public TrackingProduct(String identifier,
                           String origin,
                           String name,
                           List<String> categories,
                           String delivery_method,
                           String price,
                           String currency,
                           String startLocation) {
        this.identifier = identifier;
        this.origin = origin;
        this.name = name;
        this.categories = categories;
        this.delivery_method = delivery_method;
        this.price = price;
        this.currency = currency;
        this.startLocation = startLocation;
    }

    /**
     * Appends one "_label" per option whose JSON value Gson turns into a non-null CartProduct, in
     * the order the options map iterates. For example, product id 42 with options labeled A and B
     * gives "42_A_B", and a product without options gives just "42".
     */
    public static String buildTrackingProductIdentifier(@NonNull CartProduct product,
                                                        @NonNull Context context) {
        StringBuilder identifier = new StringBuilder();
        identifier.append(product.getProductId());
        if (product.getOptions() != null) {
            Set<Map.Entry<String, JsonElement>> options = product.getOptions().entrySet();
            for (Map.Entry<String, JsonElement> option : options) {
                // Each option value is itself a serialized cart product. Its product identifier is
                // passed to LabelFactory to get the short label appended below.
                CartProduct p = GsonHolder.getGson()
                                          .fromJson(option.getValue(), CartProduct.class);
                if (p != null) {
                    Product shortLabeledProduct = LabelFactory.createLabel(context,
                                                                           p.getProductIdentifier());
                    identifier.append("_").append(shortLabeledProduct.getLabel());
                }
            }
        }

        return identifier.toString();
    }

    public static TrackingProduct getTrackingProduct(@NonNull CartProduct cartProduct,
                                                     @NonNull Context context) {

        String identifier = buildTrackingProductIdentifier(cartProduct, context);
        // Left null when the cart product has no price, in the same way TrackingCart treats a
        // missing total.
        String price = null;
        if (cartProduct.getPrice() != null) {
            price = PriceFormatter.format(cartProduct.getPrice());
        }
        // Defaults to an empty string rather than null, and toString relies on that to omit the
        // field. With a location it reads like "Main Station (Springfield)".
        String startLocation = "";
        if (cartProduct.getLocation() != null) {
            startLocation = cartProduct.getLocation().getName() + " (" + cartProduct.getLocation()
                                                                                    .getCity() + ")";
        }

        // Delivery method is fixed to "mobile" for every product. Origin, name, categories and
        // currency come straight from the cart product's getters.
        return new TrackingProduct(identifier,
                                   cartProduct.getOrigin(),
                                   cartProduct.getName(),
                                   cartProduct.getCategories(),
                                   "mobile",
                                   price,
                                   cartProduct.getCurrency(),
                                   startLocation);
    }

    /**
     * Keeps the input order and returns a new list. An empty input list gives an empty result.
     */
    public static List<TrackingProduct> getTrackingProductArray(List<CartProduct> cartProductList,
                                                                Context context) {
        List<TrackingProduct> trackingProducts = new ArrayList<>();
        for (CartProduct p : cartProductList) {
            trackingProducts.add(TrackingProduct.getTrackingProduct(p, context));
        }
        return trackingProducts;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getOrigin() {
        return origin;
    }

    public String getName() {
        return name;
    }

    public List<String> getCategories() {
        return categories;
    }

    public String getDeliveryMethod() {
        return delivery_method;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    @Override
    public String toString() {
        // The start location part is appended only when it is non-empty, so products without a
        // location print no startLocation entry.
        return "TrackingProduct{" + "identifier='" + identifier + '\'' +
               ", orgin='" + origin + '\'' +
               ", name='" + name + '\'' +
               ", categories='" + categories + '\'' +
               ", delivery_method='" + delivery_method + '\'' +
               ", price=" + price +
               ", currency='" + currency + '\'' +
               ((!"".equals(startLocation)) ? ", startLocation=' " + startLocation + '\'' : "") +
               '}';
    }
}
