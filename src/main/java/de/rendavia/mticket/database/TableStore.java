/*
 * Maps items of one type to rows of one table through Gson's JSON tree. The constructor fixes the
 * column list, and toValues turns an item into ContentValues by looking up each column name in the
 * item's JSON. insert and insertAll write those values, and query reads rows back into JsonObjects
 * keyed by lowercased column name.
 */
package de.rendavia.mticket.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import de.rendavia.mticket.common.GsonHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * One table of the shop database. A row holds an item's JSON form: each column takes the member of
 * the same name (the column constant in lower case); objects and lists are kept as JSON text,
 * booleans as 1 and 0.
 */
public abstract class TableStore<T> {
    protected final DatabaseProvider databaseProvider;
    protected final String table;
    private final List<String> columns = new ArrayList<>();

    /**
     * The extra names come first, then each enum constant's name in lower case, so VALID_FROM
     * becomes valid_from. Locale.ROOT keeps the device locale from changing the letters. Only
     * these columns are written; other members of the item's JSON are left out.
     */
    protected TableStore(DatabaseProvider databaseProvider, String table, Enum<?>[] columns, String... moreColumns) {
        this.databaseProvider = databaseProvider;
        this.table = table;
        this.columns.addAll(Arrays.asList(moreColumns));
        for (Enum<?> column : columns) {
            this.columns.add(column.name().toLowerCase(Locale.ROOT));
        }
    }

    public void deleteAll() {
        // Deletes every row of the table.
        databaseProvider.getWritableDatabase().delete(table, null, null);
    }

    public void insert(T item) {
        databaseProvider.getWritableDatabase().insert(table, null, toValues(item));
    }

    /**
     * Inserts the items in one transaction; a null list inserts nothing.
     */
    public void insertAll(List<T> items) {
        // A null list returns before any transaction is opened.
        if (items == null) {
            return;
        }
        SQLiteDatabase db = databaseProvider.getWritableDatabase();
        // The inserts are committed together. If one throws, endTransaction runs without
        // setTransactionSuccessful and the batch is rolled back.
        db.beginTransaction();
        try {
            for (T item : items) {
                db.insert(table, null, toValues(item));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    protected ContentValues toValues(T item) {
        // The item must serialise to a JSON object; a primitive or an array fails at
        // getAsJsonObject.
        JsonObject json = GsonHolder.getGson().toJsonTree(item).getAsJsonObject();
        ContentValues values = new ContentValues();
        for (String name : columns) {
            // Looks up the exact lowercased name. A member whose JSON name differs, even only in
            // case, is not found and is written as NULL.
            JsonElement value = json.get(name);
            // quoted, as some names (from, to) are SQL words
            String column = "\"" + name + "\"";
            if (value == null || value.isJsonNull()) {
                values.putNull(column);
            } else if (!value.isJsonPrimitive()) {
                // Objects and arrays are stored as their JSON text, for example {"a":1}.
                values.put(column, value.toString());
            } else if (value.getAsJsonPrimitive().isBoolean()) {
                // true gives 1 and false gives 0; GsonHolder's boolean reading turns them back
                // into booleans.
                values.put(column, value.getAsBoolean() ? 1 : 0);
            } else if (value.getAsJsonPrimitive().isNumber()) {
                // Numbers are put as their decimal text, for example 2.5 as "2.5".
                values.put(column, value.getAsNumber().toString());
            } else {
                values.put(column, value.getAsString());
            }
        }
        return values;
    }

    /**
     * Whether the column holds JSON that query gives back as JSON rather than as text.
     */
    protected boolean isJsonColumn(String column) {
        // Subclasses return true for columns whose text query should parse back into JSON. By
        // default every text column stays a string.
        return false;
    }

    /**
     * The rows that match, each as a JSON object of its columns.
     */
    protected List<JsonObject> query(String selection, String[] selectionArgs, String orderBy) {
        List<JsonObject> rows = new ArrayList<>();
        // A null column array selects all columns. The try-with-resources closes the cursor even
        // if reading fails.
        try (Cursor cursor = databaseProvider.getReadableDatabase().query(table, null, selection, selectionArgs, null, null, orderBy)) {
            while (cursor.moveToNext()) {
                JsonObject row = new JsonObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Lowercased so the keys match the lowercased column names used for writing.
                    String name = cursor.getColumnName(i).toLowerCase(Locale.ROOT);
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            row.add(name, new JsonPrimitive(cursor.getLong(i)));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            row.add(name, new JsonPrimitive(cursor.getDouble(i)));
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            // In a JSON column, text that is not valid JSON makes JsonParser
                            // throw.
                            row.add(name, isJsonColumn(name) ? JsonParser.parseString(cursor.getString(i))
                                    : new JsonPrimitive(cursor.getString(i)));
                            break;
                        // NULL and BLOB values are skipped, so the row object has no key for them.
                        default:
                            break;
                    }
                }
                rows.add(row);
            }
        }
        return rows;
    }
}
