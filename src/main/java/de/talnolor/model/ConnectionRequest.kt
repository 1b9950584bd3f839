package de.talnolor.model

/** The request that loads a connection again: by its reconstruction context. */
class ConnectionRequest(val connection: Connection) {
    /** The key that the loaded connection is kept under: its context. */
    fun cacheKey(): String? = connection.reconstructionContext
}
