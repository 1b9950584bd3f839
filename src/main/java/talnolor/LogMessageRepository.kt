/*
 * Appends a GELF message to the log_messages table through the shared database instance; only the
 * application context is kept, so no Activity is held.
 */
package talnolor

import android.content.Context
import de.rendavia.mticket.database.DatabaseProvider
import de.rendavia.mticket.model.log.LogEntry
import de.rendavia.mticket.storage.LogMessageColumns

/** Keeps log messages in the shop database's log (log_messages), which LogService uploads. */
class LogMessageRepository(context: Context) {
    private val context = context.applicationContext

    fun save(message: GelfMessage) {
        LogMessageColumns(DatabaseProvider.getInstance(context)).insert(LogEntry(message, context))
    }
}
