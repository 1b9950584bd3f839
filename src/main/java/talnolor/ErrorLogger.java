/*
 * Every entry point ends in log(tag, message). It always writes to the platform log and, only when
 * AppContext.get() returns a context, also inserts an error LogEntry into the database.
 */
package talnolor;

import android.content.Context;
import android.util.Log;

import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.log.LogEntry;
import de.rendavia.mticket.storage.LogMessageColumns;

/**
 * Logs an error and, once the shop has started, keeps it for the upload to the backend's log
 * (LogService).
 */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void log(String tag, String message) {
        Log.e(tag, message);
        Context context = AppContext.get();
        // Without a context, the message reaches only the platform log and nothing is stored.
        if (context != null) {
            LogEntry entry = new LogEntry(LogEntry.Type.ERROR, tag, context);
            entry.setMessage(message);
            new LogMessageColumns(DatabaseProvider.getInstance(context)).insert(entry);
        }
    }

    public static void logError(String tag, String message, Throwable throwable) {
        // The throwable is appended through its toString, which gives class name and message but
        // no stack trace.
        log(tag, message + ": " + throwable);
    }

    public static void logException(String tag, Throwable throwable) {
        logError(tag, throwable);
    }

    public static void logError(String tag, Throwable throwable) {
        // String.valueOf turns a null throwable into the text null instead of throwing.
        log(tag, String.valueOf(throwable));
    }
}
