/*
 * GETs the active backend's product presets URL without the session cookie and reads a JSON object
 * into a map from key to CartProduct.
 */
package de.rendavia.mticket.request.manifest;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.exception.HttpStatusException;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.request.RequestCallback;

import java.io.IOException;
import java.util.Map;

/**
 * The cart products that the backend presets, by key.
 */
public class ProductPresetsRequest extends RequestCallback<Map<String, CartProduct>> {
    public ProductPresetsRequest(Context context) {
        super(context);
    }

    @Override
    public Map<String, CartProduct> execute() throws HttpStatusException, IOException {
        // The anonymous TypeToken subclass keeps the generic type, so Gson builds CartProduct
        // values rather than generic maps.
        return get(BackendManager.getActiveBackend().getProductPresetsUrl(), new TypeToken<Map<String, CartProduct>>() { }.getType(), false);
    }
}
