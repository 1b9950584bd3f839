/*
 * Holds a products answer as Gson reads it through TreeOrResponse. The JSON is either an object
 * with labels and categories_tree, or a bare array that is the tree alone. getCategoriesTree turns
 * the tree back into JSON text; reading that text again takes the array branch, so a stored tree
 * yields a response with the same categories and null labels.
 */
package de.rendavia.mticket.request.manifest;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The backend's products (each as the product table's row) and its category tree. The tree alone
 * (a JSON array, as the settings keep it) reads as a response without products.
 */
@JsonAdapter(CategoriesResponse.TreeOrResponse.class)
public class CategoriesResponse {
    /**
     * Null when the answer had no labels key or was a bare tree.
     */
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

    /**
     * The tree's top categories, each with its id, name, product identifiers and children.
     */
    public List<JsonObject> getCategories() {
        // The list is empty, not null, when there is no tree or the tree is not an array. Every
        // element must be a JSON object, or getAsJsonObject throws.
        List<JsonObject> categories = new ArrayList<>();
        if (categoriesTree != null && categoriesTree.isJsonArray()) {
            for (JsonElement category : categoriesTree.getAsJsonArray()) {
                categories.add(category.getAsJsonObject());
            }
        }
        return categories;
    }

    static final class TreeOrResponse implements JsonDeserializer<CategoriesResponse> {
        @Override
        public CategoriesResponse deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            CategoriesResponse response = new CategoriesResponse();
            if (json.isJsonArray()) {
                response.categoriesTree = json;
                return response;
            }
            JsonObject object = json.getAsJsonObject();
            // A missing key leaves the tree null.
            response.categoriesTree = object.get("categories_tree");
            if (object.has("labels")) {
                response.labels = new ArrayList<>();
                for (JsonElement label : object.getAsJsonArray("labels")) {
                    response.labels.add(label.getAsJsonObject());
                }
            }
            return response;
        }
    }
}
