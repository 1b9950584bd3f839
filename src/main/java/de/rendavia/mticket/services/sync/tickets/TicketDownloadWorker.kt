/*
 * Runs download on the IO dispatcher. It finds the purchase IDs that have no template, fetches
 * each such ticket's template directly with TicketTemplateRequest, saves the template and barcode,
 * then saves any entitlement. A refused ticket is skipped, while an IOException stops the pass and
 * makes doWork ask WorkManager for a retry.
 */
package de.rendavia.mticket.services.sync.tickets

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import de.rendavia.mticket.database.DatabaseProvider
import de.rendavia.mticket.services.ShopWork
import de.rendavia.mticket.exception.HttpStatusException
import de.rendavia.mticket.request.ticket.TicketTemplateRequest
import de.rendavia.mticket.storage.ticket.TicketColumns
import de.rendavia.mticket.storage.ticket.TicketMetaColumns
import de.talnolor.data.ticketing.EntitlementDatabase
import de.talnolor.data.ticketing.EntitlementMeta
import de.talnolor.data.ticketing.EntitlementRepository
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * Fetches the templates (and barcodes) of the stored tickets that have none yet; an external
 * entitlement's metadata and content go to the entitlement database.
 */
class TicketDownloadWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result = try {
        download(applicationContext)
        Result.success()
    } catch (e: IOException) {
        Result.retry()
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            ShopWork.enqueue(context, TicketDownloadWorker::class.java)
        }

        /**
         * Fetches each missing template; a ticket that the backend refuses keeps none. Returns how
         * many came.
         */
        suspend fun download(context: Context): Int = withContext(Dispatchers.IO) {
            val db = DatabaseProvider.getInstance(context)
            val missing = TicketColumns(db).getPurchaseIdsWithoutTemplate()
            var fetched = 0
            // Only tickets in the stored metadata whose purchase ID is in missing are requested,
            // so a missing ID without metadata is never fetched.
            for (ticket in TicketMetaColumns(db).tickets.filter { it.purchaseId in missing }) {
                try {
                    val template = TicketTemplateRequest(context, ticket.toRequestData()).execute()
                    // The template is saved before the entitlement, so it is kept even if the
                    // entitlement step throws, and the ticket is not fetched again.
                    TicketColumns(db).saveTemplate(ticket.purchaseId, template.template, template.aztecContent)
                    // When present, the Gson JsonObject is turned back into JSON text so that
                    // kotlinx serialization can decode it as EntitlementMeta, which is saved with
                    // the entitlement content.
                    template.entitlement?.let {
                        EntitlementRepository(EntitlementDatabase.getInstance(context).entitlementService())
                            .save(Json.decodeFromString(EntitlementMeta.serializer(), it.toString()), template.entitlementContent)
                    }
                    // Counts tickets whose template, and any entitlement, were saved; doWork
                    // ignores the count.
                    fetched++
                } catch (e: HttpStatusException) {
                    // refused: the ticket stays without a template
                }
            }
            fetched
        }
    }
}
