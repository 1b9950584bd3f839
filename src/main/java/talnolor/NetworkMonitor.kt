/*
 * Keeps connection listeners in a copy-on-write list, so iteration tolerates concurrent adds and
 * removes.
 */
package talnolor

import de.rendavia.mticket.common.ConnectionListener
import java.util.concurrent.CopyOnWriteArrayList

/** The listeners of the device's connection, told by ConnectivityReceiver. */
class NetworkMonitor {
    val listeners = CopyOnWriteArrayList<ConnectionListener>()
}
