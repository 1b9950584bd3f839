/*
 * Runs one ticket sync at a time on an IO coroutine, then reports the outcome on the main thread
 * and downloads the templates that stored tickets still lack. Two volatile flags are the only
 * shared state. start sets running, and the coroutine clears it before the download begins. A
 * forced start during a run sets resultIgnored, and the sync loop makes one more pass for it. A
 * change is judged by comparing purchase-id sets before and after. A failed sync yields null,
 * which skips the purchase refresh and the download.
 */
package de.rendavia.mticket.services.sync.tickets

import android.content.Context
import de.rendavia.mticket.TickeosLibraryTicketDownloadEventListener
import de.rendavia.mticket.TickeosLibraryTicketSyncEventListener2
import de.rendavia.mticket.buyticket.dashboard.PurchaseRefreshListener
import de.rendavia.mticket.database.DatabaseProvider
import de.rendavia.mticket.init.AppInitializer
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rendavia.mticket.sharedprefs.PrefsUtil
import de.rendavia.mticket.storage.ticket.TicketColumns
import de.rendavia.mticket.storage.ticket.TicketMetaColumns
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The ticket sync that the shop's screens start and follow (AppInitializer.startSync): one sync at a
 * time (TicketSyncWorker.sync), then the download of the templates that the tickets lack
 * (TicketDownloadWorker.download); the ticket sync and download listeners are told how each goes,
 * the download's after every sync that came through, so that the screens reload the stored tickets
 * (another sync, such as the host's TicketSyncWorker, may have stored them and their templates first).
 * A sync that is forced while one runs makes the running one's result ignored: it syncs again.
 */
object TicketSyncService {
    /**
     * Written by start on the caller's thread and cleared by the IO coroutine, hence volatile.
     */
    @Volatile
    private var running = false

    /**
     * Cleared at the top of each loop pass; if a forced start sets it during the pass, the loop
     * syncs again.
     */
    @Volatile
    private var resultIgnored = false

    /**
     * The context is not read; the answer is the flag alone.
     */
    @JvmStatic
    fun isRunning(context: Context): Boolean = running

    @JvmStatic
    fun isResultIgnored(): Boolean = resultIgnored

    /** Starts a sync unless one runs; returns whether a sync runs for the caller. */
    @JvmStatic
    fun start(context: Context, forced: Boolean): Boolean {
        // A start while a sync runs launches nothing. An unforced call returns false. A forced
        // call marks the running result ignored and returns true, because the running coroutine
        // will sync once more for it.
        if (running) {
            if (forced) resultIgnored = true
            return forced
        }
        running = true
        // Only the application context goes into the coroutine, which outlives the caller.
        val app = context.applicationContext
        CoroutineScope(Dispatchers.IO).launch {
            val db = DatabaseProvider.getInstance(app)
            // Taken once, so every repeat pass compares against the same set. Stored {A,B} and a
            // final sync returning {A,B,C} gives true; returning {B,A} gives false.
            val before = TicketMetaColumns(db).tickets.map { it.purchaseId }.toSet()
            var changed: Boolean?
            do {
                resultIgnored = false
                // null marks a failed pass; any exception from the sync ends up here, the thrown
                // cast of a non-success response included.
                changed = try {
                    TicketSyncWorker.sync(app).map { it.purchaseId }.toSet() != before
                } catch (e: Exception) {
                    null
                }
            } while (resultIgnored)
            // The purchase refresh is only considered after a sync that came through.
            val purchased = changed != null && AppInitializer.isPurchaseSyncNeeded(app)
            // After a failed sync the purchase-in-progress mark stays set.
            if (changed != null) PrefsUtil.remove(app, MobileShopPrefKey.PURCHASE_IN_PROGRESS)
            // Cleared before the listeners run, so a start made from a listener launches a new
            // sync instead of being absorbed.
            running = false
            // Read before switching to Main; the download then reports on exactly these ids.
            val missing = TicketColumns(db).purchaseIdsWithoutTemplate
            withContext(Dispatchers.Main) {
                for (listener in AppInitializer.getListeners(TickeosLibraryTicketSyncEventListener2::class.java)) {
                    // The caught exception is not kept, so the failure callback gets null.
                    if (changed == null) listener.onTicketSyncFailed(null) else listener.onTicketSyncFinished(changed)
                }
                // the sync after a purchase: the screens that show its tickets refresh
                if (purchased) AppInitializer.getListeners(PurchaseRefreshListener::class.java).forEach { it.onPurchaseRefreshNeeded() }
            }
            // Runs even when the ticket set is unchanged, since templates can still be missing.
            if (changed != null) download(app, missing)
        }
        return true
    }

    /**
     * Announces each missing id, runs the download, then re-reads which ids still lack a template.
     * Those are reported failed with code 0 and the rest finished. With missing [A,B] and only B
     * still without a template afterwards, A finishes and B fails. Only ids in missing are ever
     * reported.
     */
    private suspend fun download(context: Context, missing: List<String>) {
        val syncListeners = AppInitializer.getListeners(TickeosLibraryTicketSyncEventListener2::class.java)
        val listeners = AppInitializer.getListeners(TickeosLibraryTicketDownloadEventListener::class.java)
        withContext(Dispatchers.Main) {
            syncListeners.forEach { it.onTicketMetaDownloadStarted(missing.size) }
            missing.forEach { id -> listeners.forEach { it.onTicketDownloadStarted(id) } }
        }
        try {
            // Errors are swallowed so the listeners always get their closing calls.
            TicketDownloadWorker.download(context)
        } catch (e: Exception) {
            // the templates still missing are reported as failed below
        }
        val left = TicketColumns(DatabaseProvider.getInstance(context)).purchaseIdsWithoutTemplate
        withContext(Dispatchers.Main) {
            for (id in missing) {
                listeners.forEach { if (id in left) it.onTicketDownloadFailed(id, 0) else it.onTicketDownloadFinished(id) }
            }
            // Sent once after the per-id results, then the meta-download stop.
            listeners.forEach { it.onAllTicketDownloadsFinished() }
            syncListeners.forEach { it.onTicketMetaDownloadStopped() }
        }
    }
}
