/*
 * Availability depends on the currency code alone; the context passed in is not kept.
 */
package de.rendavia.mticket;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the PayPal library's availability check, which this app cannot have: PayPal is
 * offered (status 0) for the currencies that it takes here, else not (status 1). No payment is made.
 */
public class PayPalAvailability {
    private static final List<String> CURRENCIES = Arrays.asList("EUR", "CHF", "USD", "GBP");

    public PayPalAvailability(Context context) {
    }

    public int checkStatus(String currency) {
        // Exact, case-sensitive match: EUR gives 0, while eur or null gives 1.
        return CURRENCIES.contains(currency) ? 0 : 1;
    }
}
