/*
 * Posts the PaymentBody as JSON, with the session cookie, to the add URL and reads a
 * PaymentResponse. The URL is fixed from the active backend when the request is built.
 */
package de.rendavia.mticket.request.payment;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.payment.PaymentBody;
import de.rendavia.mticket.model.payment.PaymentResponse;

/**
 * Adds a payment method; the backend may first send the customer to the provider's page.
 */
public class AddPaymentRequest extends PaymentMethodRequest<PaymentResponse> {
    public AddPaymentRequest(Context context, PaymentBody body) {
        super(context, BackendManager.getActiveBackend().getPaymentMethodAddUrl(), body, PaymentResponse.class);
    }
}
