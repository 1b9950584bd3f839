package de.rendavia.mticket.storage.manifest;

import java.util.Locale;

/**
 * The message table of the shop database (DatabaseProvider): its columns, named as the constants in
 * lower case.
 */
public class MessageColumns {
    public enum Column {
        ID, FROM, TO, TYPE, INTERVAL, TITLE, CONTENT, ACTIONS;

        public final String columnName = name().toLowerCase(Locale.ROOT);
    }
}
