/*
 * Declares the table name and column set that TableStore reads and writes. idColumn names the _id
 * key, which the Column enum does not list.
 */
package de.rendavia.mticket.storage.manifest;

import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.database.TableStore;
import de.rendavia.mticket.model.manifest.ManifestEntry;

import java.util.Locale;

/**
 * The htaccess_storage table of the shop database (DatabaseProvider): its columns, named as the constants in
 * lower case.
 */
public class HtaccessStorageColumns extends TableStore<ManifestEntry> {
    public static final String idColumn = "_id";

    public HtaccessStorageColumns(DatabaseProvider databaseProvider) {
        super(databaseProvider, "htaccess_storage", Column.values());
    }

    public enum Column {
        PROTOCOL, PORT, HOST, REALM, USERNAME, PASSWORD;

        public final String columnName = name().toLowerCase(Locale.ROOT);
    }
}
