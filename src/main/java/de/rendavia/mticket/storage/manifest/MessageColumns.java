/*
 * Declares the message table for TableStore and adds a query for the messages whose window
 * contains a given time. Rows are decoded into Message with Gson.
 */
package de.rendavia.mticket.storage.manifest;

import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.database.TableStore;
import de.rendavia.mticket.model.manifest.Message;

import com.google.gson.JsonObject;

import de.rendavia.mticket.common.GsonHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The message table of the shop database (DatabaseProvider): its columns, named as the constants in
 * lower case.
 */
public class MessageColumns extends TableStore<Message> {
    public MessageColumns(DatabaseProvider databaseProvider) {
        super(databaseProvider, "message", Column.values());
    }

    /** The messages that are shown at the time (between their dates). */
    public List<Message> getCurrent(long time) {
        List<Message> messages = new ArrayList<>();
        // The time is bound as a string argument, used twice.
        String now = String.valueOf(time);
        // from and to are SQL keywords and must be quoted. Both bounds are inclusive, so time 500
        // matches from 100 to 500. Rows are ordered by start.
        for (JsonObject row : query("\"from\" <= ? AND \"to\" >= ?", new String[] {now, now}, "\"from\"")) {
            messages.add(GsonHolder.getGson().fromJson(row, Message.class));
        }
        return messages;
    }

    public enum Column {
        ID, FROM, TO, TYPE, INTERVAL, TITLE, CONTENT, ACTIONS;

        public final String columnName = name().toLowerCase(Locale.ROOT);
    }
}
