/*
 * Compares the purchase ids lacking a template before and after a blocking run of
 * TicketDownloadWorker, and hands the ids that gained one to onTicketMetaDownloadFinished.
 */
package de.rendavia.mticket.buyticket.dashboard

import android.content.Context
import android.os.AsyncTask
import de.rendavia.mticket.database.DatabaseProvider
import de.rendavia.mticket.services.sync.tickets.TicketDownloadWorker
import de.rendavia.mticket.storage.ticket.TicketColumns
import kotlinx.coroutines.runBlocking

/**
 * Brings the stored tickets' state up to date: the templates that they still lack are downloaded,
 * and the tickets (purchase ids) that got theirs are handed on.
 */
class TicketStatusTask(private val listener: TicketMetaDownloadListener, private val context: Context) :
    AsyncTask<Void, Void, List<String>>() {
    /**
     * True while pending or running, false once finished.
     */
    val isRunning: Boolean
        get() = status != Status.FINISHED

    @Deprecated("AsyncTask")
    override fun doInBackground(vararg params: Void?): List<String> {
        val columns = TicketColumns(DatabaseProvider.getInstance(context))
        val missing = columns.purchaseIdsWithoutTemplate
        try {
            runBlocking { TicketDownloadWorker.download(context) }
        } catch (e: Exception) {
            // the templates still missing are not handed on
        }
        // A failed download is swallowed, so the re-read list decides: before [a, b, c] and after
        // [c] gives [a, b]; a complete failure gives an empty list.
        return missing - columns.purchaseIdsWithoutTemplate.toSet()
    }

    @Deprecated("AsyncTask")
    override fun onPostExecute(result: List<String>) {
        listener.onTicketMetaDownloadFinished(result)
    }
}
