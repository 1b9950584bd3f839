package de.talnolor.model

import talnolor.ConnectionInfo
import talnolor.MergeResult

/** A connection group's search result as the list shows it; its info tells why it is empty. */
class ConnectionResult(val result: MergeResult<ConnectionGroupResult>) {
    fun getInfo(): ConnectionInfo? = result.event?.let { ConnectionInfo(it) }
}
