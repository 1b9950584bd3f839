/*
 * Starts a ticket sync each time the connection comes back; losing the connection and errors are
 * ignored.
 */
package talnolor

import android.content.Context
import de.rendavia.mticket.common.ConnectionListener
import de.rendavia.mticket.services.sync.tickets.TicketSyncWorker

/** Syncs the tickets when the device comes back online. */
class NetworkListener(context: Context) : ConnectionListener {
    /**
     * The application context is kept, so the listener keeps no activity alive.
     */
    private val context = context.applicationContext

    override fun onConnected() {
        TicketSyncWorker.start(context)
    }

    override fun onDisconnected() {
    }

    override fun onError(error: Throwable) {
    }
}
