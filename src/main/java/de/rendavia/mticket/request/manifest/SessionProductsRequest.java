/*
 * GETs the product URL, adding the shop cookie when a session is stored, and parses the answer
 * through CategoriesResponse's deserializer. Without a stored session it sends the same request as
 * GuestProductsRequest.
 */
package de.rendavia.mticket.request.manifest;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.exception.HttpStatusException;
import de.rendavia.mticket.request.RequestCallback;

import java.io.IOException;

/**
 * The products and categories for the session's customer.
 */
public class SessionProductsRequest extends RequestCallback<CategoriesResponse> {
    public SessionProductsRequest(Context context) {
        super(context);
    }

    @Override
    public CategoriesResponse execute() throws HttpStatusException, IOException {
        return get(BackendManager.getActiveBackend().getProductUrl(), CategoriesResponse.class, true);
    }
}
