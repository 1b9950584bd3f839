/*
 * Immutable pair of a display name and the identifiers of the products it lists. The list
 * reference is kept as given, so the category sees later changes to that list.
 */
package de.rendavia.mticket.model.product.list.category;

import de.rendavia.mticket.model.product.ProductIdentifier;

import java.util.List;

/**
 * A category of the catalogue: its name, description and products.
 */
public class ProductCategory {
    private final String name;
    /**
     * ProductIdentifierUtils.contains searches this list with equals, so the order and duplicate
     * entries do not affect a match.
     */
    private final List<ProductIdentifier> productIdentifiers;

    public ProductCategory(String name, List<ProductIdentifier> productIdentifiers) {
        this.name = name;
        this.productIdentifiers = productIdentifiers;
    }

    public String getName() {
        return name;
    }

    /** None: the catalogue's category tree holds no descriptions. */
    public String getDescription() {
        return null;
    }

    public List<ProductIdentifier> getProductIdentifiers() {
        return productIdentifiers;
    }
}
