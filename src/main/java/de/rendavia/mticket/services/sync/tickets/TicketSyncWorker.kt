/*
 * Background work enqueued through ShopWork: one sync, then the template download is enqueued. An
 * IOException makes the work retry; other exceptions are not caught here. sync sits in the
 * companion because TicketSyncService also calls it directly and compares the tickets it returns.
 * It stores the server time offset, replaces the stored tickets, recalculates the personal top
 * sellers and records the sync time, in that order.
 */
package de.rendavia.mticket.services.sync.tickets

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import de.rendavia.mticket.database.DatabaseProvider
import de.rendavia.mticket.services.ShopWork
import de.rendavia.mticket.device.DeviceIdProvider
import de.rendavia.mticket.session.SessionManager
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rendavia.mticket.sharedprefs.PrefsUtil
import de.rendavia.mticket.storage.ticket.TicketMetaColumns
import java.io.IOException
import java.time.Instant
import talnolor.ApiResponse
import talnolor.HttpClientProvider
import talnolor.PersonalTopSellerCalculationHelper
import talnolor.SyncClient
import talnolor.SyncRequest
import talnolor.Ticket

/**
 * Syncs the customer's tickets (without a login: the device's anonymous tickets) into the shop
 * database, notes the backend's time offset, and has the new tickets' templates fetched
 * (TicketDownloadWorker).
 */
class TicketSyncWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    /**
     * The download is only enqueued after a sync that returned.
     */
    override suspend fun doWork(): Result = try {
        sync(applicationContext)
        TicketDownloadWorker.start(applicationContext)
        Result.success()
    } catch (e: IOException) {
        Result.retry()
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            ShopWork.enqueue(context, TicketSyncWorker::class.java)
        }

        /**
         * One sync: the tickets that the backend now lists for the customer.
         */
        suspend fun sync(context: Context): List<Ticket> {
            // Anonymous unless isLoggedIn holds, which also needs an unexpired login.
            val anonymous = !SessionManager.isLoggedIn(context)
            // A response that is not a success fails the cast and throws, so nothing below is
            // stored.
            val response = SyncClient(HttpClientProvider(context))
                .requestSync(SyncRequest(DeviceIdProvider.getDeviceId(context)), anonymous) as ApiResponse.Success
            // Server time minus device time in ms: a server at 1,000,500 and a device at 1,000,000
            // gives +500.
            PrefsUtil.put(context, MobileShopPrefKey.SERVER_TIME_OFFSET, response.body.serverTime - System.currentTimeMillis())
            // One instant serves both the ticket conversion and the recorded sync time, so they
            // agree.
            val now = Instant.now()
            val tickets = response.body.tickets.map { Ticket.fromTicketData(it, now) }
            // The backend's list replaces the stored tickets before the top sellers are computed
            // from the same list.
            TicketMetaColumns(DatabaseProvider.getInstance(context)).replaceTickets(tickets)
            PersonalTopSellerCalculationHelper(DatabaseProvider.getInstance(context)).calculatePersonalTopSeller(tickets)
            PrefsUtil.put(context, MobileShopPrefKey.LAST_TICKET_SYNC, now.toEpochMilli())
            return tickets
        }
    }
}
