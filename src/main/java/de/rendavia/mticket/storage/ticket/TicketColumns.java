package de.rendavia.mticket.storage.ticket;

import java.util.Locale;

/**
 * The ticket table of the shop database (DatabaseProvider): its columns, named as the constants in
 * lower case.
 */
public class TicketColumns {
    public enum Column {
        TICKET_ID, PURCHASE_ID, BACKEND_KEY, META, META_SIGNATURE, TEMPLATE, TEMPLATE_SIGNATURE,
        CERTIFICATE, AZTEC_CONTENT;

        public final String columnName = name().toLowerCase(Locale.ROOT);
    }
}
