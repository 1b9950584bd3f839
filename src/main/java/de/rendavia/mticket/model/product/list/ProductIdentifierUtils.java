/*
 * Static helpers that work on the catalogue's category tree, held as raw Gson JSON objects, and on
 * the built list of ProductListItem rows. findIdentifiers walks the JSON tree depth first and
 * collects the matching product objects. toProductIdentifiers turns those objects into
 * ProductIdentifier values, and contains checks a built list for one identifier.
 */
package de.rendavia.mticket.model.product.list;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.model.product.ProductIdentifier;
import de.rendavia.mticket.model.product.list.category.TopSellerIdentifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds product identifiers in the catalogue's category tree.
 */
public final class ProductIdentifierUtils {
    private ProductIdentifierUtils() {
    }

    /**
     * The product identifiers of the categories with the identifier's id, at any depth of the
     * tree, that are of the identifier's type (their category), in the tree's order.
     */
    public static List<JsonObject> findIdentifiers(List<JsonObject> categories, TopSellerIdentifier identifier) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject category : categories) {
            // Every category needs an id. Without one, get returns null and getAsString throws
            // NullPointerException. A matching category also needs a products array, or the loop
            // throws.
            if (identifier.getId().equals(category.get("id").getAsString())) {
                for (JsonElement product : category.getAsJsonArray("products")) {
                    JsonElement type = product.getAsJsonObject().get("category");
                    // Products without a category key are skipped instead of causing an error.
                    if (type != null && identifier.getType().equals(type.getAsString())) {
                        found.add(product.getAsJsonObject());
                    }
                }
            }
            // Recurses into the children whether or not this category matched, so matches are
            // gathered at every depth. A child's matches follow its parent's. Example: root A with
            // id x and child B with id x gives A's products, then B's.
            if (category.has("children")) {
                List<JsonObject> children = new ArrayList<>();
                for (JsonElement child : category.getAsJsonArray("children")) {
                    children.add(child.getAsJsonObject());
                }
                found.addAll(findIdentifiers(children, identifier));
            }
        }
        return found;
    }

    /** Whether the catalogue's list holds the product, as a product or in a category. */
    public static boolean contains(List<ProductListItem> items, ProductIdentifier identifier) {
        // A null list gives false instead of throwing.
        if (items == null) {
            return false;
        }
        for (ProductListItem item : items) {
            // && binds before ||, so the condition reads as a product match or a category match. A
            // product entry matches through ProductIdentifier.equals; a category matches through
            // List.contains, which uses the same equals.
            if (item instanceof ProductListEntry && ((ProductListEntry) item).getProduct().getIdentifier().equals(identifier)
                    || item instanceof CategoryListItem && ((CategoryListItem) item).getCategory().getProductIdentifiers().contains(identifier)) {
                return true;
            }
        }
        return false;
    }

    public static List<ProductIdentifier> toProductIdentifiers(List<JsonObject> identifiers) {
        List<ProductIdentifier> productIdentifiers = new ArrayList<>();
        for (JsonObject identifier : identifiers) {
            // Each JSON object maps its keys onto namespace, category and id, and extra keys are
            // ignored. ProductIdentifier has no no-argument constructor, so Gson builds it without
            // calling the int constructor.
            productIdentifiers.add(GsonHolder.getGson().fromJson(identifier, ProductIdentifier.class));
        }
        return productIdentifiers;
    }
}
