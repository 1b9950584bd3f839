/*
 * Stores each date as epoch milliseconds in the single holidays column. TableStore calls the
 * toValues override when writing.
 */
package de.rendavia.mticket.storage.manifest;

import android.content.ContentValues;

import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.database.TableStore;

import java.util.Date;
import java.util.Locale;

/**
 * The holidays table of the shop database (DatabaseProvider): its columns, named as the constants in
 * lower case.
 */
public class ManifestDateColumns extends TableStore<Date> {
    public ManifestDateColumns(DatabaseProvider databaseProvider) {
        super(databaseProvider, "holidays", Column.values());
    }

    @Override
    protected ContentValues toValues(Date date) {
        ContentValues values = new ContentValues();
        // getTime counts milliseconds since the epoch in UTC, whatever the device's time zone.
        values.put(Column.HOLIDAYS.columnName, date.getTime());
        return values;
    }

    public enum Column {
        HOLIDAYS;

        public final String columnName = name().toLowerCase(Locale.ROOT);
    }
}
