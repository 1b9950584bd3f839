/*
 * Loads the customer's tickets by syncing them, and falls back to the tickets stored in the
 * database when the sync fails.
 */
package talnolor

import android.content.Context
import de.rendavia.mticket.database.DatabaseProvider
import de.rendavia.mticket.services.sync.tickets.TicketSyncWorker
import de.rendavia.mticket.storage.ticket.TicketMetaColumns

/** Loads the shop's content once its permissions are checked: the customer's tickets. */
class ContentLoader(context: Context) {
    /**
     * The application context is kept, so the loader holds no activity.
     */
    val context: Context = context.applicationContext

    fun getRepository(): TicketMetaColumns = TicketMetaColumns(DatabaseProvider.getInstance(context))

    suspend fun load(context: Context): List<Ticket> = try {
        TicketSyncWorker.sync(context)
    } catch (e: Exception) {
        ErrorLogger.logError("ContentLoader", e)
        getRepository().getTickets()
    }
}
