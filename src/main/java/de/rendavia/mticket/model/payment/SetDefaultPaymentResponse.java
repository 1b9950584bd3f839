package de.rendavia.mticket.model.payment;

/**
 * The answer to setting the default payment method: the method made the default and the customer's methods.
 */
public class SetDefaultPaymentResponse extends PaymentResponse {
}
