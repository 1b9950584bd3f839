/*
 * Reads and writes widget item rows through the shared DatabaseProvider. Each call hands its work
 * to run, which wraps it in a transaction when asked. replaceList clears the table and reinserts
 * every item inside one transaction. insert writes with conflict replace, so an item that keeps
 * its row id overwrites that row. queryAll maps columns to WidgetItem by position, so the
 * projection order and the constructor's argument order must match.
 */
package de.rendavia.mticket.services.widget;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.x.WidgetItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The products widget's rows in the widgetitem table of the shop database. The flag of each call
 * runs it in a transaction.
 */
public class AppWidgetItemPeer {
    private final DatabaseProvider databaseProvider;

    public AppWidgetItemPeer(Context context) {
        databaseProvider = DatabaseProvider.getInstance(context);
    }

    /**
     * selection and orderBy go in as given; null for both returns every row in the table's own
     * order.
     */
    public List<WidgetItem> queryAll(String selection, boolean inTransaction, String orderBy) {
        List<WidgetItem> items = new ArrayList<>();
        run(databaseProvider.getReadableDatabase(), inTransaction, db -> {
            // The indexes read below follow this projection order.
            try (Cursor cursor = db.query("widgetitem", new String[] {"_ID", "position", "state", "type", "object_identifier", "price",
                    "title", "subtitle", "data"}, selection, null, null, null, orderBy)) {
                while (cursor.moveToNext()) {
                    WidgetItem item = new WidgetItem(cursor.getLong(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3),
                            cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7));
                    // The data column is not a constructor argument and is set afterwards.
                    item.setProductJson(cursor.getString(8));
                    items.add(item);
                }
            }
        });
        return items;
    }

    public void deleteAll(String selection, boolean inTransaction) {
        run(databaseProvider.getWritableDatabase(), inTransaction, db -> db.delete("widgetitem", selection, null));
    }

    /**
     * Makes the items the widget's rows; each item gets its row's id.
     */
    public void replaceList(List<WidgetItem> items) {
        run(databaseProvider.getWritableDatabase(), true, db -> {
            db.delete("widgetitem", null, null);
            for (WidgetItem item : items) {
                // Resetting to -1 keeps insert from writing the old id, so every item gets a fresh
                // row id.
                item.setRowId(-1L);
                insert(item);
            }
        });
    }

    /**
     * Writes the item's row, in place of the one with its row id; an item without one (-1) gets a
     * new row and its id.
     */
    public void insert(WidgetItem item) {
        ContentValues values = new ContentValues();
        // A negative row id leaves _ID out, so SQLite assigns one.
        if (item.getRowId() >= 0) {
            values.put("_ID", item.getRowId());
        }
        values.put("position", item.getPosition());
        values.put("state", item.getState());
        values.put("type", item.getType());
        values.put("object_identifier", item.getObjectIdentifier());
        values.put("price", item.getPrice());
        values.put("title", item.getTitle());
        values.put("subtitle", item.getDescription());
        values.put("data", item.getData());
        // insertWithOnConflict returns the row id, or -1 on error, and that value is stored in the
        // item.
        item.setRowId(databaseProvider.getWritableDatabase().insertWithOnConflict("widgetitem", null, values, SQLiteDatabase.CONFLICT_REPLACE));
    }

    /**
     * Without the flag the work runs directly. With it, the transaction commits only if the work
     * returns; if it throws, endTransaction in the finally block rolls it back.
     */
    private static void run(SQLiteDatabase db, boolean inTransaction, Consumer<SQLiteDatabase> work) {
        if (!inTransaction) {
            work.accept(db);
            return;
        }
        db.beginTransaction();
        try {
            work.accept(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
