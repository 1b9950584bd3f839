/*
 * Wraps a merged search result for the list. It gives the connection count, connections by index,
 * and an info built from the result's event.
 */
package de.talnolor.model

import talnolor.ConnectionInfo
import talnolor.MergeResult

/** A connection group's search result as the list shows it; its info tells why it is empty. */
class ConnectionResult(val result: MergeResult<ConnectionGroupResult>) {
    /**
     * Null when the result has no event; otherwise a new ConnectionInfo is built on every call.
     */
    fun getInfo(): ConnectionInfo? = result.event?.let { ConnectionInfo(it) }

    /**
     * Missing data counts as zero connections.
     */
    fun size(): Int = result.data?.size() ?: 0

    /**
     * Call only with an index below size(); with no data this fails.
     */
    fun getConnection(index: Int): Connection = result.data!!.connections[index]

    /** Whether the connections come from offline data; this build searches online only. */
    fun isOffline(): Boolean = false

    /** The server's context to search on from this result (its later connections); null without. */
    fun getContextString(): String? = result.data?.context?.later
}
