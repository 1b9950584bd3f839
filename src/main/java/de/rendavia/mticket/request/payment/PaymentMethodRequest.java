/*
 * Session request for payment methods: execute serialises the body with Gson and posts it, or GETs
 * when the body is null. The target is the URL fixed at construction, and the answer is parsed as
 * the given class.
 */
package de.rendavia.mticket.request.payment;

import android.content.Context;

import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.exception.HttpStatusException;
import de.rendavia.mticket.request.RequestCallback;

import java.io.IOException;
import java.net.URL;

/**
 * A request about the signed-in customer's payment methods: the body (null for none) goes to the
 * backend's URL, and the answer is read as the type.
 */
public class PaymentMethodRequest<T> extends RequestCallback<T> {
    private final URL url;
    private final Object body;
    private final Class<T> type;

    public PaymentMethodRequest(Context context, URL url, Object body, Class<T> type) {
        super(context);
        this.url = url;
        this.body = body;
        this.type = type;
    }

    @Override
    public T execute() throws HttpStatusException, IOException {
        // Gson serialises the body by its runtime class, so a map body becomes a plain JSON
        // object.
        return GsonHolder.getGson().fromJson(request(url, body == null ? null : GsonHolder.getGson().toJson(body), true), type);
    }
}
