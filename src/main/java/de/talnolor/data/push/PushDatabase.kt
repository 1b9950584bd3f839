package de.talnolor.data.push

import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.Subscription
import de.talnolor.model.Connection
import java.util.UUID

/**
 * The push subscriptions of the app and the messages that they received, by the connection
 * context that each watches. (The push area's store replaces this least form.)
 */
object PushDatabase {
    /** Reads and writes the subscriptions and their messages. */
    class Dao {
        private val subscriptions = LinkedHashMap<String, Subscription>()
        private val messages = HashMap<String, MutableList<String>>()

        @Synchronized
        fun find(connection: Connection): Subscription? =
            subscriptions.values.firstOrNull { it.reconstructionContext != null && it.reconstructionContext == connection.reconstructionContext }

        @Synchronized
        fun insert(subscription: Subscription) {
            subscriptions[subscription.id] = subscription
        }

        @Synchronized
        fun delete(connection: Connection) {
            find(connection)?.let { subscriptions.remove(it.id); messages.remove(it.id) }
        }

        @Synchronized
        fun messages(subscriptionId: String): List<String> = messages[subscriptionId].orEmpty().toList()

        @Synchronized
        fun addMessage(subscriptionId: String, message: String) {
            messages.getOrPut(subscriptionId) { ArrayList() }.add(message)
        }
    }

    private val dao = Dao()

    /** Runs the query with the store. */
    suspend fun withDao(query: (Dao) -> Any?): Any? = query(dao)

    @JvmStatic
    fun find(connection: Connection): Subscription? = dao.find(connection)

    fun findSubscription(connection: Connection): Subscription? = dao.find(connection)

    /** Subscribes the connection; the subscription's id. */
    @JvmStatic
    fun subscribe(abo: ConnectionPushAbo): String =
        (dao.find(abo.connection) ?: Subscription(UUID.randomUUID().toString(), abo.reconstructionContext).also { dao.insert(it) }).id

    fun unsubscribe(connection: Connection) = dao.delete(connection)

    /** Keeps a push message that the subscription received. */
    fun receive(subscriptionId: String, message: String) = dao.addMessage(subscriptionId, message)
}
