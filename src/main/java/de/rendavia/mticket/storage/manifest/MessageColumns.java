package de.rendavia.mticket.storage.manifest;

import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.database.TableStore;
import de.rendavia.mticket.model.manifest.Message;

import java.util.Locale;

/**
 * The message table of the shop database (DatabaseProvider): its columns, named as the constants in
 * lower case.
 */
public class MessageColumns extends TableStore<Message> {
    public MessageColumns(DatabaseProvider databaseProvider) {
        super(databaseProvider, "message", Column.values());
    }

    public enum Column {
        ID, FROM, TO, TYPE, INTERVAL, TITLE, CONTENT, ACTIONS;

        public final String columnName = name().toLowerCase(Locale.ROOT);
    }
}
