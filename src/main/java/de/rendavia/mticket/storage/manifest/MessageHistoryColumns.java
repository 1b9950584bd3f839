/*
 * Declares the message_history table for TableStore. It drops history rows whose message id no
 * longer appears in the message table.
 */
package de.rendavia.mticket.storage.manifest;

import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.database.TableStore;

import java.util.Locale;

/**
 * The message_history table of the shop database (DatabaseProvider): its columns, named as the constants in
 * lower case.
 */
public class MessageHistoryColumns extends TableStore<Object> {
    public MessageHistoryColumns(DatabaseProvider databaseProvider) {
        super(databaseProvider, "message_history", Column.values());
    }

    /**
     * Forgets the history of messages that the backend no longer sends.
     */
    public void deleteObsolete() {
        // A history row survives only if its id is in message; with message empty, every history
        // row is deleted.
        databaseProvider.getWritableDatabase().delete(table, "id NOT IN (SELECT id FROM message)", null);
    }

    public enum Column {
        ID, LAST_SHOWN_DATE, LAST_SHOWN_SESSION_ID, LAST_CANCEL_DATE, LAST_CANCEL_SESSION_ID,
        NEVER_SHOW_AGAIN;

        public final String columnName = name().toLowerCase(Locale.ROOT);
    }
}
