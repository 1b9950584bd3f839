package de.rendavia.mticket.model.payment;

/**
 * The answer to removing a payment method: the method removed and the customer's methods.
 */
public class RemovePaymentResponse extends PaymentResponse {
}
