/*
 * Formats BigDecimal prices as plain text with two decimals, or with the default locale's currency
 * pattern.
 */
package de.rendavia.mticket.common;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * Writes prices: with two decimals, and with the currency where one is given.
 */
public final class PriceFormatter {
    private PriceFormatter() {
    }

    public static String format(BigDecimal price) {
        // Rounds half up and avoids exponent notation: 2.345 gives "2.35", and 1E+2 gives
        // "100.00".
        return price.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String format(BigDecimal price, String currency) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
        // The currency must be an ISO 4217 code; Currency.getInstance throws
        // IllegalArgumentException for any other.
        format.setCurrency(Currency.getInstance(currency));
        return format.format(price);
    }
}
