package de.rendavia.mticket.storage;

import java.util.Locale;

/**
 * The log_messages table of the shop database (DatabaseProvider): its columns, named as the constants in
 * lower case.
 */
public class LogMessageColumns {
    public static final String idColumn = "_id";

    public enum Column {
        BACKEND_KEY, MESSAGE_CODE, MESSAGE, DATE, PARAMS, ERRORCOUNT, RETRYDATE;

        public final String columnName = name().toLowerCase(Locale.ROOT);
    }
}
