package de.rendavia.mticket.storage.product;

import java.util.Locale;

/**
 * The personal_top_seller table of the shop database (DatabaseProvider): its columns, named as the constants in
 * lower case.
 */
public class PersonalTopSellerColumns {
    public static final String idColumn = "_id";

    public enum Column {
        BACKEND_KEY, CUSTOMER_CODE, PERSONAL_TOP_SELLER_ORDER, PERSONAL_TOP_SELLER_NAME,
        PERSONAL_TOP_SELLER_PRODUCT_IDENTIFIER, PERSONAL_TOP_SELLER_TICKET_DESCRIPTION,
        PERSONAL_TOP_SELLER_PARAMETERS, PERSONAL_TOP_SELLER_PARAMETERS_HASH,
        PERSONAL_TOP_SELLER_WEIGHT;

        public final String columnName = name().toLowerCase(Locale.ROOT);
    }
}
