/*
 * Loads stored tickets and their templates from the shop database for the ticket screen and
 * reports them through TicketCallback on the main thread. load runs its own coroutine: the
 * database read runs on the IO dispatcher, and the device check and the callback run on main.
 * loadTicket and activate suspend and need a caller's coroutine. activate saves first and then
 * starts a fresh load, whose result arrives later through onCreate.
 */
package talnolor

import android.content.Context
import de.rendavia.mticket.database.DatabaseProvider
import de.rendavia.mticket.device.DeviceIdProvider
import de.rendavia.mticket.storage.ticket.TicketColumns
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** What loads a ticket for its screen. */
interface TicketCallback {
    /** The stored ticket of the purchase, null when there is none. */
    fun onCreate(aTicket: Ticket?)

    /** The ticket's template (without purchase info before it was downloaded). */
    fun onTicketLoaded(template: TicketTemplate)
}

/** Loads a stored ticket by its purchase id. */
interface TicketMetaRepository {
    fun load(purchaseId: String, callback: TicketCallback)
}

/**
 * The stored tickets of the shop database: each ticket as the last sync gave it (checked against
 * this device's binding when loaded), its template and its barcode.
 */
class TicketRepository(context: Context) : TicketMetaRepository {
    val context: Context = context.applicationContext
    val coDispatchers = CoDispatchers()
    /**
     * Every access builds a new TicketColumns over the shared database instance.
     */
    private val columns get() = TicketColumns(DatabaseProvider.getInstance(context))

    override fun load(purchaseId: String, callback: TicketCallback) {
        CoroutineScope(coDispatchers.main).launch {
            val ticket = withContext(coDispatchers.io) { columns.getTicket(purchaseId) }
            // a ticket bound to another device stays unchecked (Ticket.resolveTicketState)
            ticket?.setChecked(ticket.isDeviceAllowed(DeviceIdProvider.getDeviceId(context)))
            callback.onCreate(ticket)
        }
    }

    suspend fun loadTicket(purchaseId: String, callback: TicketCallback) {
        // Both reads run on whatever dispatcher the caller uses; only the callback is moved to the
        // main dispatcher.
        val template = TicketTemplate.parse(columns.getTemplate(purchaseId), columns.getAztecContent(purchaseId))
        withContext(coDispatchers.main) { callback.onTicketLoaded(template) }
    }

    /** Stores the ticket's activation (its return trip), then loads it anew for its screen. */
    suspend fun activate(ticket: Ticket, callback: TicketCallback) {
        columns.saveTicket(ticket)
        load(ticket.purchaseId, callback)
    }
}
