/*
 * Keeps one row per placed widget, keyed by widget_id. saveState writes the row with conflict
 * replace, so a later save overwrites an earlier one. queryById reads it back, and setActive
 * deletes the rows of removed widgets.
 */
package de.rendavia.mticket.services.widget;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.x.WidgetData;

/**
 * The placed shop widgets in the appwidget table of the shop database: each widget's size and the
 * type of its provider.
 */
public class AppWidgetPeer {
    private final DatabaseProvider databaseProvider;

    public AppWidgetPeer(Context context) {
        databaseProvider = DatabaseProvider.getInstance(context);
    }

    /**
     * The widget's stored state, null when it has none.
     */
    public WidgetData queryById(int widgetId) {
        try (Cursor cursor = databaseProvider.getReadableDatabase().query("appwidget", new String[] {"width", "height", "type"},
                "widget_id = CAST(? AS INTEGER)", new String[] {String.valueOf(widgetId)}, null, null, null)) {
            // Only the first matching row is read.
            return cursor.moveToFirst() ? new WidgetData(widgetId, cursor.getInt(0), cursor.getInt(1), cursor.getInt(2)) : null;
        }
    }

    public void saveState(WidgetData state) {
        ContentValues values = new ContentValues();
        values.put("widget_id", state.getWidgetId());
        values.put("width", state.getWidth());
        values.put("height", state.getHeight());
        values.put("type", state.getType());
        // On a constraint conflict the old row is replaced instead of the insert failing.
        databaseProvider.getWritableDatabase().insertWithOnConflict("appwidget", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * A widget that is no longer placed loses its stored state; one that is placed (again) keeps
     * it, or gets it at its next update.
     */
    public void setActive(int[] widgetIds, boolean active) {
        // Activation writes nothing; the next saveState supplies the row.
        if (active) {
            return;
        }
        // One delete per id; an empty array deletes nothing.
        for (int widgetId : widgetIds) {
            databaseProvider.getWritableDatabase().delete("appwidget", "widget_id = CAST(? AS INTEGER)", new String[] {String.valueOf(widgetId)});
        }
    }
}
