/*
 * Gson model of a cart product. Identity and options (product id, identifier, field values) and
 * display data (name, price, currency, categories, location) are read from JSON. The app can also
 * set id, identifier, field values, name, origin, price and currency itself. getOptions and
 * getFieldValues return the same object, so a change made through one shows through the other.
 */
package de.rendavia.mticket.model.cart;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import de.rendavia.mticket.model.cartentry.CartEntry;
import de.rendavia.mticket.model.product.ProductIdentifier;

import java.math.BigDecimal;
import java.util.List;

/**
 * A product as the cart holds it: which product, and the values of its fields (which may hold
 * further cart products), and as the cart's price shows it (name, price, currency, categories, the
 * start location).
 */
public class CartProduct implements CartEntry {
    /**
     * A primitive, so a missing JSON value reads as 0.
     */
    @SerializedName("product_id")
    private int productId;
    @SerializedName("product_identifier")
    private ProductIdentifier productIdentifier;
    @SerializedName("field_values")
    private JsonObject fieldValues;
    /**
     * Boxed, so a missing value stays null.
     */
    @SerializedName("cart_id")
    private Long cartId;
    private String name;
    private String origin;
    /**
     * Null when the JSON has no categories.
     */
    private List<String> categories;
    /**
     * BigDecimal keeps the decimal price exact; 2.10 stays 2.10 instead of a nearby binary double.
     */
    private BigDecimal price;
    private String currency;
    /**
     * Only filled from JSON; no setter exists.
     */
    private Location location;

    /** A product's start location: the stop's name and its city. */
    public static class Location {
        private String name;
        private String city;

        public String getName() {
            return name;
        }

        public String getCity() {
            return city;
        }
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public ProductIdentifier getProductIdentifier() {
        return productIdentifier;
    }

    public void setProductIdentifier(ProductIdentifier productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public JsonObject getFieldValues() {
        return fieldValues;
    }

    public void setFieldValues(JsonObject fieldValues) {
        this.fieldValues = fieldValues;
    }

    /**
     * The cart that the product is in, null outside one.
     */
    public Long getCartId() {
        return cartId;
    }

    /**
     * The product's options: its field values.
     */
    public JsonObject getOptions() {
        // Returns the object held in fieldValues itself, not a copy.
        return fieldValues;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Where the product was chosen (a screen, a link, the journey planner).
     */
    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public List<String> getCategories() {
        return categories;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Location getLocation() {
        return location;
    }
}
