package de.rendavia.mticket.storage.ticket;

import java.util.Locale;

/**
 * The ticket_meta table of the shop database (DatabaseProvider): its columns, named as the constants in
 * lower case.
 */
public class TicketMetaColumns {
    public enum TicketColumn {
        META_ID, PURCHASE_ID, BACKEND_KEY, TITLE, DESCRIPTION, ANONYMOUS, CUSTOMER_CODE, VU_NAME,
        VU_ROLE, VALIDITY_BEGIN, VALIDITY_END, DISPLAY_VALID_END, DISPLAY_TICKET_TEMPLATE_END,
        VALID_DATETIME_STRING, HAS_TEMPLATE, PURCHASE_DATETIME, DISTRIBUTION_METHOD, PARAMETERS,
        NEXT_ACTIONS, MASTER_TYPE, PRICE, VAT, CURRENCY, DEVICE_IDENTIFIER;

        public final String columnName = name().toLowerCase(Locale.ROOT);
    }
}
