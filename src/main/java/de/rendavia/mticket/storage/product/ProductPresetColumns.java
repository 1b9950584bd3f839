package de.rendavia.mticket.storage.product;

import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.database.TableStore;
import de.rendavia.mticket.model.preset.ProductPreset;

import java.util.Locale;

/**
 * The product_presets table of the shop database (DatabaseProvider): its columns, named as the constants in
 * lower case.
 */
public class ProductPresetColumns extends TableStore<ProductPreset> {
    public ProductPresetColumns(DatabaseProvider databaseProvider) {
        super(databaseProvider, "product_presets", Column.values());
    }

    public enum Column {
        IDENTIFIER, CART_PRODUCT;

        public final String columnName = name().toLowerCase(Locale.ROOT);
    }
}
