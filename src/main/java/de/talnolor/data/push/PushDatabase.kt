/*
 * Room database of the push data, with helpers that keep the push server and the local rows in
 * step. getInstance opens one instance per application context and remembers that context, which
 * the companion helpers reuse, so getInstance must run before them.
 */
package de.talnolor.data.push

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.PushAbo
import de.talnolor.model.Connection
import de.talnolor.notification.registration.PushRegistrationHandler
import kotlinx.coroutines.runBlocking
import talnolor.AboRepository
import talnolor.ChannelActionCallback
import talnolor.OptionsHandlersProvider
import talnolor.ParserContext
import talnolor.SubscriptionRepository

/** The app's push database: its connection and journey subscriptions and their push messages, and the subscribed news channels. */
abstract class PushDatabase : RoomDatabase() {
    abstract fun aboRepository(): AboRepository

    /** Whether the news channel (by its push id) is subscribed. */
    suspend fun isChannelSubscribed(pushId: String): Boolean = performSuspending(this, true, false, ChannelActionCallback(2, pushId)) as Boolean

    /** Subscribes the news channel at the push server, as this device's push user on its channel, and keeps its push id. */
    suspend fun subscribeChannel(context: Context, pushId: String) {
        // A device without a push user id registers first, and the new id then serves as the user.
        val registration = PushRegistrationHandler.getInstance()
        val user = registration.getUserId(context) ?: registration.register(context, "")
        // The server subscription comes first, so if it throws, no local row is written. A null
        // channel id makes the !! throw.
        SubscriptionRepository(ParserContext.create(context), OptionsHandlersProvider.DEFAULT)
            .createSubscription(user, registration.getChannelId(context)!!, pushId)
        performSuspending(this, false, true) { connection ->
            connection.prepare("INSERT OR REPLACE INTO `channel` (`pushId`) VALUES (?)").use {
                it.bindText(1, pushId)
                it.step()
            }
        }
    }

    companion object {
        const val NAME = "push.db"

        @Volatile
        private var instance: PushDatabase? = null
        private var context: Context? = null

        @JvmStatic
        fun getInstance(context: Context): PushDatabase = synchronized(this) {
            // The application context is kept so that no activity is held. A different one closes
            // and drops the open database before a new one is built.
            val app = context.applicationContext
            if (this.context !== app) {
                instance?.close()
                instance = null
                this.context = app
            }
            // Built on the first call and shared afterwards under the companion's lock.
            instance ?: Room.databaseBuilder(app, PushDatabase::class.java, NAME).build().also { instance = it }
        }

        /** Runs the query on the database of the app (the one last opened). */
        suspend fun withDao(query: suspend (AboRepository) -> Any?): Any? = query(getInstance(context!!).aboRepository())

        /**
         * The stored subscription of the connection: of its reconstruction key on its day, or of
         * the key's route on the weekdays that include the connection's (Monday first).
         */
        suspend fun findSubscription(connection: Connection): ConnectionPushAbo? = connection.reconstructionContext?.let { key ->
            val weekday = connection.date?.date?.dayOfWeek?.ordinal ?: return@let null
            // For example, a Wednesday has ordinal 2 and gives "__1____", seven characters with
            // "1" at its weekday, and a key "a;b" gives the any-day checksum "b". A connection
            // without a key or date gives null.
            withDao { it.getConnectionAboByChecksum(key, anyDayChecksum(key), "_".repeat(weekday) + "1" + "_".repeat(6 - weekday)) } as ConnectionPushAbo?
        }

        /**
         * Blocks the calling thread until the lookup ends, for Java callers.
         */
        @JvmStatic
        fun find(connection: Connection): ConnectionPushAbo? = runBlocking { findSubscription(connection) }

        /** The any-day checksum of a reconstruction key: the key without its date. */
        fun anyDayChecksum(key: String): String = key.substringAfter(';')

        /**
         * Subscribes at the push server, as this device's push user on its channel (made on the
         * first subscription), and keeps a connection's subscription; its id.
         */
        @JvmStatic
        fun subscribe(abo: PushAbo): String = runBlocking {
            // Throws NullPointerException when getInstance has not run yet.
            val context = context!!
            val registration = PushRegistrationHandler.getInstance()
            val user = registration.getUserId(context) ?: registration.register(context, "")
            val repository = SubscriptionRepository(ParserContext.create(context), OptionsHandlersProvider.DEFAULT)
            // first throws NoSuchElementException when the user's details hold no channel with
            // this device's channel id.
            val channel = repository.loadUserDetails(user).first { it.id == registration.getChannelId(context) }
            // The server's id replaces any earlier one, and the channel list becomes that single
            // channel.
            abo.id = repository.saveSubscription(user, abo, arrayListOf(channel))
            abo.subscribedChannelIds = listOf(channel.id)
            // Only connection subscriptions get a local row; other kinds are only sent to the
            // server here.
            if (abo is ConnectionPushAbo) withDao { it.insertConnectionAbo(abo) }
            abo.id
        }

        /** Deletes the connection's subscription at the push server and here, with its messages. */
        suspend fun unsubscribe(connection: Connection) {
            // Without a stored subscription nothing is deleted, not even at the server.
            val abo = findSubscription(connection) ?: return
            val context = context!!
            // Without a push user id the server call is skipped, but the local row is still
            // deleted.
            PushRegistrationHandler.getInstance().getUserId(context)?.let { user ->
                SubscriptionRepository(ParserContext.create(context), OptionsHandlersProvider.DEFAULT).deleteSubscriptions(user, listOf(abo.id))
            }
            withDao { it.deleteConnectionAbo(abo.id) }
        }
    }
}
