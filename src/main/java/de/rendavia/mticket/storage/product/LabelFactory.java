package de.rendavia.mticket.storage.product;

import com.google.gson.JsonObject;

import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.database.TableStore;

import java.util.Locale;

/**
 * The product table of the shop database (DatabaseProvider): its columns, named as the constants in
 * lower case.
 */
public class LabelFactory extends TableStore<JsonObject> {
    public LabelFactory(DatabaseProvider databaseProvider) {
        super(databaseProvider, "product", Column.values(), "product_identifier");
    }

    public enum Column {
        TICKET_NAME, TICKET_MATCHING_NAME, TICKET_DESCRIPTION, TICKET_DESCRIPTION_HTML, VU_NAME,
        VU_ROLE, SORT_ORDER, VISIBLE, SALE_DATE_FROM, SALE_DATE_TO, ANONYMOUS, IS_UNSALEABLE,
        INSTANTLY_VALIDITY_HINT, DIVERGENT_PRICE_HINT, PURCHASABLE_VIA_TIMETABLE,
        VISIBLE_IN_PRODUCTLIST, PURCHASE_ONLY_WITH_PRODUCT_VOUCHER, EXTERNAL_ID,
        PROCESS_CHANGE_RELATION, STORABLE_AS_FAVORITE, NEEDS_AUTHENTICATION, SEMESTER_TYPE,
        TOP_SELLER, TOP_SELLER_SORT_ORDER, TOP_SELLER_CATEGORY_NAME, STARTING_PRICE, CURRENCY,
        BLOCKS, NEEDS_CONTINGENTATION_REQUEST, NEXT_ACTION, MASTER_TYPE;

        public final String columnName = name().toLowerCase(Locale.ROOT);
    }
}
