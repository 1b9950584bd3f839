/*
 * Gson target for payment method replies, also used by the remove and set-default answers, which
 * extend it. When isRedirect is true, callers send the customer to the provider's page instead of
 * reading the method lists.
 */
package de.rendavia.mticket.model.payment;

import com.google.gson.annotations.SerializedName;

import de.rendavia.mticket.model.PaymentRedirect;

import java.util.ArrayList;
import java.util.List;

/**
 * The backend's answer to a payment method request: the method concerned and all of the customer's
 * methods, or the provider's page that the customer must visit first (the redirect).
 */
public class PaymentResponse {
    @SerializedName("payment_method")
    private PaymentMethod paymentMethod;
    @SerializedName("payment_methods")
    private List<PaymentMethod> paymentMethods = new ArrayList<>();
    @SerializedName("payment_types")
    private List<PaymentMethod> paymentTypes = new ArrayList<>();
    private PaymentRedirect redirect;

    public boolean isRedirect() {
        return redirect != null;
    }

    public PaymentRedirect getRedirect() {
        return redirect;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public List<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

    /**
     * The types of method that the customer may add (each with its type and name).
     */
    public List<PaymentMethod> getPaymentTypes() {
        return paymentTypes;
    }
}
