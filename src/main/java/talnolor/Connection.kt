package talnolor

/**
 * A connection search that a result list shows: its request and the server's context to scroll
 * on from (earlier or later connections), null for a new search.
 */
data class Connection(val params: ConnectionRequestParams, val scrollContext: String? = null)
