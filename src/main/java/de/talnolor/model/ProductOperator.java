/*
 * Immutable pair of name and link that Product.getOperator returns.
 */
package de.talnolor.model;

/** The company that runs a line, with its website. */
public class ProductOperator {
    private final String name;
    private final String url;

    public ProductOperator(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() { return name; }
    /**
     * The constructor checks neither value, so either may be null.
     */
    public String getUrl() { return url; }
}
