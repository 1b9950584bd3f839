package de.rendavia.mticket.model.product;

/**
 * A product of the shop's catalogue as the widgets show it: its identifier, name and description.
 */
public class Product {
    private final ProductIdentifier identifier;
    private final String title;
    private final String description;

    public Product(ProductIdentifier identifier, String title, String description) {
        this.identifier = identifier;
        this.title = title;
        this.description = description;
    }

    public ProductIdentifier getIdentifier() {
        return identifier;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
