/*
 * Declares the semester table and its four columns for TableStore; no queries of its own.
 */
package de.rendavia.mticket.storage.manifest;

import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.database.TableStore;
import de.rendavia.mticket.model.manifest.ManifestEntry;

import java.util.Locale;

/**
 * The semester table of the shop database (DatabaseProvider): its columns, named as the constants in
 * lower case.
 */
public class SemesterColumns extends TableStore<ManifestEntry> {
    public SemesterColumns(DatabaseProvider databaseProvider) {
        super(databaseProvider, "semester", Column.values());
    }

    public enum Column {
        SEMESTER_TYPE, NAME, BEGIN, END;

        public final String columnName = name().toLowerCase(Locale.ROOT);
    }
}
