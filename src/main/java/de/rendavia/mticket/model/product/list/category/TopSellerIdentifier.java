/*
 * Immutable search key for ProductIdentifierUtils.findIdentifiers. The id is compared with each
 * category's id, and the type with each product's category key.
 */
package de.rendavia.mticket.model.product.list.category;

/**
 * Names the category of the catalogue's top sellers: its id, and the category (type) of the
 * product identifiers that count.
 */
public class TopSellerIdentifier {
    private final String id;
    private final String type;

    public TopSellerIdentifier(String id, String type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
