/*
 * Posts a one-entry JSON object, payment_method_id with the method's id, to the set-default URL
 * with the session cookie, and reads a SetDefaultPaymentResponse. The URL and the id are both
 * fixed at construction.
 */
package de.rendavia.mticket.request.payment;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.payment.PaymentMethod;
import de.rendavia.mticket.model.payment.SetDefaultPaymentResponse;

import java.util.Collections;

/**
 * Makes one of the customer's payment methods the default.
 */
public class SetDefaultPaymentRequest extends PaymentMethodRequest<SetDefaultPaymentResponse> {
    public SetDefaultPaymentRequest(Context context, PaymentMethod payment) {
        super(context, BackendManager.getActiveBackend().getPaymentMethodSetDefaultUrl(),
                Collections.singletonMap("payment_method_id", payment.getId()), SetDefaultPaymentResponse.class);
    }
}
