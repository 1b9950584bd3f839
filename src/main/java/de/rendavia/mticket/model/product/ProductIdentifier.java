/*
 * Value object that names a product by namespace, category and id. Equality and hashing use all
 * three, which lets parsed identifiers be matched against catalogue lists. Its JSON from the
 * shared Gson instance also serves as its identifier string.
 */
package de.rendavia.mticket.model.product;

import de.rendavia.mticket.common.GsonHolder;

import java.util.Objects;

/**
 * Names a product of the shop: its namespace, its category and its id there. Stored and matched by
 * its JSON form.
 */
public class ProductIdentifier {
    private String namespace;
    private String category;
    private String id;

    /**
     * Only the id is set, from the int's decimal text, so 42 gives "42". Namespace and category
     * stay null until their setters run.
     */
    public ProductIdentifier(int productId) {
        this.id = String.valueOf(productId);
    }

    /**
     * These setters change fields that hashCode uses. Changing them after the object is in a hash
     * set or map key makes it unfindable there.
     */
    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getId() {
        return id;
    }

    public String toJson() {
        return GsonHolder.getGson().toJson(this);
    }

    public String getIdentifier() {
        // Returns the full JSON text, not the id. Two identifiers with equal fields give the same
        // string.
        return toJson();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ProductIdentifier)) {
            return false;
        }
        ProductIdentifier other = (ProductIdentifier) o;
        return Objects.equals(namespace, other.namespace) && Objects.equals(category, other.category) && Objects.equals(id, other.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, category, id);
    }

    /** Whether it names no product. */
    public boolean isEmpty() {
        // Only the id is checked, so an identifier with namespace and category but no id still
        // counts as empty.
        return id == null || id.isEmpty();
    }
}
