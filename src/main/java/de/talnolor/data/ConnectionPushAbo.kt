/*
 * Adds the connection itself to a connection-search subscription, along with the two checksums
 * that PushDatabase looks it up by and whether it is a navigation subscription. The checksums
 * start unset and the flag starts false.
 */
package de.talnolor.data

import de.talnolor.model.Connection
import talnolor.ConnectionRequestParams

/**
 * The subscription of one connection: the server watches it (by its reconstruction key) and sends
 * its changes. The checksums tell a stored subscription of the same connection, on its day or any day.
 */
class ConnectionPushAbo(var connection: Connection, reqParams: ConnectionRequestParams) : ConnectionRequestPushAbo(reqParams) {
    var checksum: String? = null
    var checksumAnyDay: String? = null
    var isNavigationAbo: Boolean = false
}

/** A stored push subscription of a connection, as the connection details show it. */
typealias Subscription = ConnectionPushAbo
