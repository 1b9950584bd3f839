/*
 * Stores log entries awaiting upload and selects which to send. It picks fresh entries with error
 * count 0, and failed ones below the retry limit whose retry time has passed. After an attempt,
 * callers delete the sent entries or update their error count and retry time. Rows come back as
 * JSON and are decoded into LogEntry with Gson.
 */
package de.rendavia.mticket.storage;

import android.content.ContentValues;

import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.database.TableStore;
import de.rendavia.mticket.model.log.BaseLogEntry;
import de.rendavia.mticket.model.log.LogEntry;
import de.rendavia.mticket.services.log.LogService;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The log_messages table of the shop database (DatabaseProvider): its columns, named as the constants in
 * lower case.
 */
public class LogMessageColumns extends TableStore<BaseLogEntry> {
    public static final String idColumn = "_id";

    public LogMessageColumns(DatabaseProvider databaseProvider) {
        super(databaseProvider, "log_messages", Column.values());
    }

    /**
     * The entries whose upload has not failed yet.
     */
    public List<LogEntry> getPendingLogs() {
        // No placeholders, so an empty argument array.
        return entries(Column.ERRORCOUNT.columnName + " = 0", new String[0]);
    }

    /**
     * The entries whose upload failed fewer than LogService.MAX_ERRORCOUNT times and that are due
     * again.
     */
    public List<LogEntry> getErroredLogs() {
        // BETWEEN is inclusive at both ends. With MAX_ERRORCOUNT 5, counts 1 to 4 qualify, and
        // only if the retry time in ms is not after now.
        return entries(Column.ERRORCOUNT.columnName + " BETWEEN 1 AND ? AND " + Column.RETRYDATE.columnName + " <= ?",
                new String[] {String.valueOf(LogService.MAX_ERRORCOUNT - 1), String.valueOf(System.currentTimeMillis())});
    }

    public void deleteLogs(List<LogEntry> logs) {
        for (LogEntry entry : logs) {
            // One delete per entry, outside any transaction.
            databaseProvider.getWritableDatabase().delete(table, idColumn + " = ?", new String[] {String.valueOf(entry.getId())});
        }
    }

    public void updateLogs(List<LogEntry> logs) {
        for (LogEntry entry : logs) {
            ContentValues values = new ContentValues();
            values.put(Column.ERRORCOUNT.columnName, entry.getErrorCount());
            // Only error count and retry time change; the message itself stays as stored.
            values.put(Column.RETRYDATE.columnName, entry.getNextAttemptTime());
            databaseProvider.getWritableDatabase().update(table, values, idColumn + " = ?", new String[] {String.valueOf(entry.getId())});
        }
    }

    public void close() {
        databaseProvider.close();
    }

    private List<LogEntry> entries(String selection, String[] selectionArgs) {
        List<LogEntry> entries = new ArrayList<>();
        // Ordered by _id.
        for (JsonObject row : query(selection, selectionArgs, idColumn)) {
            entries.add(GsonHolder.getGson().fromJson(row, LogEntry.class));
        }
        return entries;
    }

    public enum Column {
        BACKEND_KEY, MESSAGE_CODE, MESSAGE, DATE, PARAMS, ERRORCOUNT, RETRYDATE;

        /**
         * ERRORCOUNT gives "errorcount".
         */
        public final String columnName = name().toLowerCase(Locale.ROOT);
    }
}
