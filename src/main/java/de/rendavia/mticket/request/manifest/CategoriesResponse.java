package de.rendavia.mticket.request.manifest;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The backend's products (each as the product table's row) and its category tree.
 */
public class CategoriesResponse {
    private List<JsonObject> labels;
    @SerializedName("categories_tree")
    private JsonElement categoriesTree;

    public List<JsonObject> getLabels() {
        return labels;
    }

    /**
     * The tree's JSON, as the settings keep it; null without one.
     */
    public String getCategoriesTree() {
        return categoriesTree == null ? null : categoriesTree.toString();
    }
}
