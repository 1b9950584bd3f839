package de.rendavia.mticket.storage.ticket;

import android.content.ContentValues;
import android.database.Cursor;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.database.TableStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import talnolor.Ticket;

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
        return column(Column.AZTEC_CONTENT, purchaseId);
    }

    /**
     * The template (the purchase info's JSON) of a ticket of the active backend, null before it came.
     */
    public String getTemplate(String purchaseId) {
        return column(Column.TEMPLATE, purchaseId);
    }

    /**
     * A ticket of the active backend as the last sync gave it (its meta), null without one.
     */
    public Ticket getTicket(String purchaseId) {
        String meta = column(Column.META, purchaseId);
        return meta == null ? null : GsonHolder.getGson().fromJson(meta, Ticket.class);
    }

    /**
     * Keeps the ticket as its meta.
     */
    public void saveTicket(Ticket ticket) {
        ContentValues values = new ContentValues();
        values.put(Column.META.columnName, GsonHolder.getGson().toJson(ticket));
        databaseProvider.getWritableDatabase().update(table, values, Column.PURCHASE_ID.columnName + " = ? AND "
                + Column.BACKEND_KEY.columnName + " = ?", new String[] {ticket.getPurchaseId(), BackendManager.getInstance().getKey()});
    }

    private String column(Column column, String purchaseId) {
        try (Cursor cursor = databaseProvider.getReadableDatabase().query(table, new String[] {column.columnName},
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
