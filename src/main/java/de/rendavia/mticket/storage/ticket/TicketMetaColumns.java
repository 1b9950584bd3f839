package de.rendavia.mticket.storage.ticket;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonObject;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.database.TableStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import talnolor.Ticket;

/**
 * The ticket_meta table of the shop database (DatabaseProvider): its columns, named as the constants in
 * lower case.
 */
public class TicketMetaColumns extends TableStore<Ticket> {
    public TicketMetaColumns(DatabaseProvider databaseProvider) {
        super(databaseProvider, "ticket_meta", TicketColumn.values());
    }

    @Override
    protected boolean isJsonColumn(String column) {
        return column.equals(TicketColumn.NEXT_ACTIONS.columnName) || column.equals(TicketColumn.PARAMETERS.columnName);
    }

    /**
     * Makes the active backend's tickets the given ones: a ticket that is gone goes with its
     * template; a ticket that stays keeps its template.
     */
    public void replaceTickets(List<Ticket> tickets) {
        String backend = BackendManager.getInstance().getKey();
        SQLiteDatabase db = databaseProvider.getWritableDatabase();
        db.beginTransaction();
        try {
            List<String> keep = new ArrayList<>();
            for (Ticket ticket : tickets) {
                ticket.setBackendKey(backend);
                ContentValues parent = new ContentValues();
                parent.put(TicketColumns.Column.TICKET_ID.columnName, ticket.getMetaId());
                parent.put(TicketColumns.Column.PURCHASE_ID.columnName, ticket.getPurchaseId());
                parent.put(TicketColumns.Column.BACKEND_KEY.columnName, backend);
                db.insertWithOnConflict("ticket", null, parent, SQLiteDatabase.CONFLICT_IGNORE);
                db.insertWithOnConflict(table, null, toValues(ticket), SQLiteDatabase.CONFLICT_REPLACE);
                new TicketColumns(databaseProvider).saveTicket(ticket); // the ticket in full, for its screen
                keep.add(ticket.getPurchaseId());
            }
            for (Ticket stored : getTickets()) {
                if (!keep.contains(stored.getPurchaseId())) {
                    db.delete("ticket", TicketColumns.Column.PURCHASE_ID.columnName + " = ? AND "
                            + TicketColumns.Column.BACKEND_KEY.columnName + " = ?", new String[] {stored.getPurchaseId(), backend});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The active backend's tickets, by validity.
     */
    public List<Ticket> getTickets() {
        List<Ticket> tickets = new ArrayList<>();
        for (JsonObject row : query(TicketColumn.BACKEND_KEY.columnName + " = ?", new String[] {BackendManager.getInstance().getKey()},
                TicketColumn.VALIDITY_BEGIN.columnName)) {
            tickets.add(GsonHolder.getGson().fromJson(row, Ticket.class));
        }
        return tickets;
    }

    /**
     * The active backend's tickets that the selection takes, by validity, at most limit (all when
     * null), each knowing whether its template has come.
     */
    public List<Ticket> query(String selection, String[] selectionArgs, String limit, String orderBy) {
        List<String> args = new ArrayList<>();
        args.add(BackendManager.getInstance().getKey());
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        List<String> withoutTemplate = new TicketColumns(databaseProvider).getPurchaseIdsWithoutTemplate();
        List<Ticket> tickets = new ArrayList<>();
        for (JsonObject row : query(TicketColumn.BACKEND_KEY.columnName + " = ?" + (selection == null ? "" : " AND (" + selection + ")"),
                args.toArray(new String[0]), orderBy == null ? TicketColumn.VALIDITY_BEGIN.columnName : orderBy)) {
            if (limit != null && tickets.size() >= Integer.parseInt(limit)) {
                break;
            }
            Ticket ticket = GsonHolder.getGson().fromJson(row, Ticket.class);
            ticket.setTemplate(!withoutTemplate.contains(ticket.getPurchaseId()));
            tickets.add(ticket);
        }
        return tickets;
    }

    public enum TicketColumn {
        META_ID, PURCHASE_ID, BACKEND_KEY, TITLE, DESCRIPTION, ANONYMOUS, CUSTOMER_CODE, VU_NAME,
        VU_ROLE, VALIDITY_BEGIN, VALIDITY_END, DISPLAY_VALID_END, DISPLAY_TICKET_TEMPLATE_END,
        VALID_DATETIME_STRING, HAS_TEMPLATE, PURCHASE_DATETIME, DISTRIBUTION_METHOD, PARAMETERS,
        NEXT_ACTIONS, MASTER_TYPE, PRICE, VAT, CURRENCY, DEVICE_IDENTIFIER;

        public final String columnName = name().toLowerCase(Locale.ROOT);
    }
}
