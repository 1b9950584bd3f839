/*
 * Keeps connections in memory in repositories keyed by their reconstruction context. There is one
 * repository for each history tag name, created on first use, plus a separate one for connections
 * being navigated. add files a connection under its tag, isStored and delete work on the untagged
 * repository, and delete can also drop the connection from the active one.
 */
package de.talnolor.data.history

import de.talnolor.model.Connection
import talnolor.HistoryTag

/**
 * The history of stored connections ("my trips"), by their reconstruction context, and the
 * repository of connections being navigated. (The history area's store replaces this least form.)
 */
object History {
    /** The connections of a history list, by context. */
    class ConnectionRepository {
        /**
         * Insertion order is kept, and putting a connection with a known key replaces it in its
         * old place. Connections without a reconstruction context are never stored, and lookups
         * and removals for them return null.
         */
        private val items = LinkedHashMap<String, Connection>()

        @Synchronized
        fun getItem(connection: Connection?): Connection? = connection?.reconstructionContext?.let { items[it] }

        @Synchronized
        fun put(connection: Connection) {
            connection.reconstructionContext?.let { items[it] = connection }
        }

        @Synchronized
        fun remove(connection: Connection): Connection? = connection.reconstructionContext?.let { items.remove(it) }

        /**
         * Returns a copy, so later changes to the repository do not reach the caller's list.
         */
        @Synchronized
        fun getItems(): List<Connection> = items.values.toList()
    }

    private val stored = HashMap<String?, ConnectionRepository>()
    private val active = ConnectionRepository()

    /** The repository of a tag; null: the stored connections. */
    @JvmStatic
    @Synchronized
    fun getConnectionRepository(tag: HistoryTag?): ConnectionRepository = stored.getOrPut(tag?.name) { ConnectionRepository() }

    @JvmStatic
    fun add(connection: Connection, tag: HistoryTag?) = getConnectionRepository(tag).put(connection)

    @JvmStatic
    fun isStored(connection: Connection): Boolean = getConnectionRepository(null).getItem(connection) != null

    /** Deletes the stored connection; with its navigation, when alsoActive. */
    @JvmStatic
    fun delete(connection: Connection, alsoActive: Boolean) {
        getConnectionRepository(null).remove(connection)
        if (alsoActive) active.remove(connection)
    }

    /** The connections being navigated. */
    @JvmStatic
    fun getActiveConnectionRepository(): ConnectionRepository = active
}
