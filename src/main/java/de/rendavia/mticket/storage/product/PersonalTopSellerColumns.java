package de.rendavia.mticket.storage.product;

import com.google.gson.JsonObject;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.database.TableStore;
import de.rendavia.mticket.model.product.PersonalTopSeller;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The personal_top_seller table of the shop database (DatabaseProvider): its columns, named as the constants in
 * lower case.
 */
public class PersonalTopSellerColumns extends TableStore<Object> {
    public static final String idColumn = "_id";

    public PersonalTopSellerColumns(DatabaseProvider databaseProvider) {
        super(databaseProvider, "personal_top_seller", Column.values());
    }

    /**
     * The active backend's personal top sellers, in their order.
     */
    public List<PersonalTopSeller> getAll() {
        List<PersonalTopSeller> topSellers = new ArrayList<>();
        for (JsonObject row : query(Column.BACKEND_KEY.columnName + " = ?", new String[] {BackendManager.getInstance().getKey()},
                Column.PERSONAL_TOP_SELLER_ORDER.columnName)) {
            topSellers.add(GsonHolder.getGson().fromJson(row, PersonalTopSeller.class));
        }
        return topSellers;
    }

    /**
     * Makes the given rows (each a JSON object of its columns) the active backend's personal top sellers.
     */
    public void replaceAll(List<Object> rows) {
        databaseProvider.getWritableDatabase().delete(table, Column.BACKEND_KEY.columnName + " = ?",
                new String[] {BackendManager.getInstance().getKey()});
        insertAll(rows);
    }

    public enum Column {
        BACKEND_KEY, CUSTOMER_CODE, PERSONAL_TOP_SELLER_ORDER, PERSONAL_TOP_SELLER_NAME,
        PERSONAL_TOP_SELLER_PRODUCT_IDENTIFIER, PERSONAL_TOP_SELLER_TICKET_DESCRIPTION,
        PERSONAL_TOP_SELLER_PARAMETERS, PERSONAL_TOP_SELLER_PARAMETERS_HASH,
        PERSONAL_TOP_SELLER_WEIGHT;

        public final String columnName = name().toLowerCase(Locale.ROOT);
    }
}
