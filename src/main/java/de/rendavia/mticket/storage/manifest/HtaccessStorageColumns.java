package de.rendavia.mticket.storage.manifest;

import java.util.Locale;

/**
 * The htaccess_storage table of the shop database (DatabaseProvider): its columns, named as the constants in
 * lower case.
 */
public class HtaccessStorageColumns {
    public static final String idColumn = "_id";

    public enum Column {
        PROTOCOL, PORT, HOST, REALM, USERNAME, PASSWORD;

        public final String columnName = name().toLowerCase(Locale.ROOT);
    }
}
