package de.rendavia.mticket.storage.manifest;

import java.util.Locale;

/**
 * The message_history table of the shop database (DatabaseProvider): its columns, named as the constants in
 * lower case.
 */
public class MessageHistoryColumns {
    public enum Column {
        ID, LAST_SHOWN_DATE, LAST_SHOWN_SESSION_ID, LAST_CANCEL_DATE, LAST_CANCEL_SESSION_ID,
        NEVER_SHOW_AGAIN;

        public final String columnName = name().toLowerCase(Locale.ROOT);
    }
}
