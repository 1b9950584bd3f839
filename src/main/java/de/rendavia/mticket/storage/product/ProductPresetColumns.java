package de.rendavia.mticket.storage.product;

import java.util.Locale;

/**
 * The product_presets table of the shop database (DatabaseProvider): its columns, named as the constants in
 * lower case.
 */
public class ProductPresetColumns {
    public enum Column {
        IDENTIFIER, CART_PRODUCT;

        public final String columnName = name().toLowerCase(Locale.ROOT);
    }
}
