/*
 * Wraps an optional BigDecimal. Callers test isValid before getValue, because a missing value key
 * leaves it null.
 */
package de.rendavia.mticket.model.payment;

import java.math.BigDecimal;

/**
 * The price that a payment method charges instead of the product's, valid when it has a value.
 */
public class AlternativePrice {
    private BigDecimal value;

    public boolean isValid() {
        return value != null;
    }

    public BigDecimal getValue() {
        return value;
    }
}
