/*
 * Forwards changes in connectivity to the network listeners of the service that ServiceAccess
 * returns, calling onConnected or onDisconnected on each.
 */
package talnolor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import de.rendavia.mticket.common.ConnectivityUtils

/**
 * Tells the shop's network listeners (ServiceEntryPoint.networkMonitor) when the device comes
 * online or goes offline; active is whether it was online at the last change.
 */
class ConnectivityReceiver : BroadcastReceiver() {
    var active = false

    override fun onReceive(context: Context, intent: Intent) {
        val online = ConnectivityUtils.isOnline(context)
        // Repeated reports of the same state notify nobody. Since active starts false, a first
        // report while offline is dropped too.
        if (online == active) return
        active = online
        for (listener in ServiceAccess.getService(context).networkMonitor().listeners) {
            if (online) listener.onConnected() else listener.onDisconnected()
        }
    }
}
