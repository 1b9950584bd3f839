package de.rendavia.mticket.storage.ticket;

import android.content.ContentValues;
import android.database.Cursor;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.database.TableStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The ticket table of the shop database (DatabaseProvider): its columns, named as the constants in
 * lower case.
 */
public class TicketColumns extends TableStore<Object> {
    public TicketColumns(DatabaseProvider databaseProvider) {
        super(databaseProvider, "ticket", Column.values());
    }

    /**
     * The active backend's tickets that have no template yet.
     */
    public List<String> getPurchaseIdsWithoutTemplate() {
        List<String> ids = new ArrayList<>();
        try (Cursor cursor = databaseProvider.getReadableDatabase().query(table, new String[] {Column.PURCHASE_ID.columnName},
                Column.BACKEND_KEY.columnName + " = ? AND " + Column.TEMPLATE.columnName + " IS NULL",
                new String[] {BackendManager.getInstance().getKey()}, null, null, null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        }
        return ids;
    }

    /**
     * The barcode content of a ticket of the active backend, null before its template came.
     */
    public String getAztecContent(String purchaseId) {
        try (Cursor cursor = databaseProvider.getReadableDatabase().query(table, new String[] {Column.AZTEC_CONTENT.columnName},
                Column.PURCHASE_ID.columnName + " = ? AND " + Column.BACKEND_KEY.columnName + " = ?",
                new String[] {purchaseId, BackendManager.getInstance().getKey()}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public void saveTemplate(String purchaseId, String template, String aztecContent) {
        ContentValues values = new ContentValues();
        values.put(Column.TEMPLATE.columnName, template);
        values.put(Column.AZTEC_CONTENT.columnName, aztecContent);
        databaseProvider.getWritableDatabase().update(table, values, Column.PURCHASE_ID.columnName + " = ? AND "
                + Column.BACKEND_KEY.columnName + " = ?", new String[] {purchaseId, BackendManager.getInstance().getKey()});
    }

    public enum Column {
        TICKET_ID, PURCHASE_ID, BACKEND_KEY, META, META_SIGNATURE, TEMPLATE, TEMPLATE_SIGNATURE,
        CERTIFICATE, AZTEC_CONTENT;

        public final String columnName = name().toLowerCase(Locale.ROOT);
    }
}
