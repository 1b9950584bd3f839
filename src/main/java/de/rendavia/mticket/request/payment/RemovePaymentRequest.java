/*
 * Posts a one-entry JSON object, payment_method_id with the method's id, to the active backend's
 * remove URL with the session cookie, and reads a RemovePaymentResponse. Both the URL and the id
 * are taken when the request is built.
 */
package de.rendavia.mticket.request.payment;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.payment.PaymentMethod;
import de.rendavia.mticket.model.payment.RemovePaymentResponse;

import java.util.Collections;

/**
 * Removes one of the customer's payment methods.
 */
public class RemovePaymentRequest extends PaymentMethodRequest<RemovePaymentResponse> {
    public RemovePaymentRequest(Context context, PaymentMethod payment) {
        super(context, BackendManager.getActiveBackend().getPaymentMethodRemoveUrl(),
                Collections.singletonMap("payment_method_id", payment.getId()), RemovePaymentResponse.class);
    }
}
