/*
 * Mutable holder filled through setters before a product screen opens. The action can only be
 * written here, while the product identifier and origin can be read back. All fields start null,
 * so readers must expect null until a setter has run.
 */
package de.rendavia.mticket.model.ticket.request;

import de.rendavia.mticket.model.product.ProductIdentifier;

/**
 * What a product screen is opened for: the action (such as buying a product again), the product
 * and where it was opened from.
 */
public class TicketRequestParams {
    private String action;
    private ProductIdentifier productIdentifier;
    private String origin;

    public void setAction(String action) {
        this.action = action;
    }

    public void setProductIdentifier(ProductIdentifier productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public ProductIdentifier getProductIdentifier() {
        return productIdentifier;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getOrigin() {
        return origin;
    }
}
