package de.rendavia.mticket.model.cart;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import de.rendavia.mticket.model.product.ProductIdentifier;

/**
 * A product as the cart holds it: which product, and the values of its fields (which may hold
 * further cart products).
 */
public class CartProduct {
    @SerializedName("product_id")
    private int productId;
    @SerializedName("product_identifier")
    private ProductIdentifier productIdentifier;
    @SerializedName("field_values")
    private JsonObject fieldValues;
    @SerializedName("cart_id")
    private Long cartId;

    public int getProductId() {
        return productId;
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
}
