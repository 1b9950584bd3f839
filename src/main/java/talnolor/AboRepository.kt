/*
 * Runs the push tables' SQL through Room's performSuspending, which takes a read-only flag and a
 * transaction flag before the block. Every write, and every read that also loads push events, runs
 * in a transaction, so a subscription and its events are read from one consistent state. Reads go
 * to loader classes that are given this repository, and loadEvents fills their event lists. The
 * inserts bind each column by hand, and bindAbo fills the columns that both subscription tables
 * share.
 */
package talnolor

import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.JourneyPushAbo
import de.talnolor.data.PushAbo
import de.talnolor.data.PushEvent

/**
 * The push database's access object on its tables connection_abo, journey_abo and push_event, as
 * Room's compiler would write it: the queries run the loaders of this package.
 */
class AboRepository(private val db: RoomDatabase) {
    /**
     * converters returns this same instance, not a new one, so both names reach one mapper.
     */
    val connectionMapper = ConnectionMapper()
    val converters: ConnectionMapper
        get() = connectionMapper

    suspend fun getConnectionAbo(id: String): ConnectionPushAbo? = performSuspending(db, true, false, ConnectionAboLoader(this, id))

    suspend fun getConnectionAboWithEvents(id: String): ConnectionPushAboAndEvents? =
        performSuspending(db, true, true, ConnectionPushAboQuery(this, id))

    /** The connection subscriptions that have push messages, each with them. */
    suspend fun getConnectionAbosWithEvents(): List<PushAboWithEvents> = performSuspending(db, true, true, ConnectionPushAboLoader(this))

    /**
     * The loader's result is untyped, and the unchecked cast checks only that it is a List; its
     * elements are checked when they are read.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun getJourneyAbosWithEvents(): List<JourneyAboWithEvents> =
        performSuspending(db, true, true) { JourneyAboLoader(this)(it) as List<JourneyAboWithEvents> }

    /** The connection subscription of the checksum on its day, or of the any-day checksum on the weekdays (a LIKE pattern). */
    suspend fun getConnectionAboByChecksum(checksum: String?, checksumAnyDay: String?, selectedWeekdays: String): ConnectionPushAbo? =
        performSuspending(db, true, false, PushAboByChecksumQuery(checksum, checksumAnyDay, selectedWeekdays, this))

    /**
     * INSERT OR REPLACE turns a clash on a unique key into a replacement of the old row, not a
     * second row. Six own columns plus the eleven of ABO_COLUMNS fill the seventeen placeholders.
     */
    suspend fun insertConnectionAbo(abo: ConnectionPushAbo) = performSuspending(db, false, true) { connection ->
        connection.prepare(
            "INSERT OR REPLACE INTO `connection_abo` (`connection`,`reqParams`,`id`,`checksum`,`checksumAnyDay`,`isNavigationAbo`," +
                "$ABO_COLUMNS) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
        ).use {
            // Indexes start at 1 and follow the order of the column list; the connection and its
            // request parameters are stored as text through the mapper.
            it.bindText(1, connectionMapper.connectionToString(abo.connection))
            it.bindText(2, connectionMapper.connectionRequestParamsToString(abo.reqParams))
            it.bindText(3, abo.id)
            it.bindNullableText(4, abo.checksum)
            it.bindNullableText(5, abo.checksumAnyDay)
            // SQLite has no boolean type, so true is stored as 1 and false as 0.
            it.bindLong(6, if (abo.isNavigationAbo) 1 else 0)
            bindAbo(it, 7, abo)
            it.step()
        }
        Unit
    }

    suspend fun insertJourneyAbo(abo: JourneyPushAbo) = performSuspending(db, false, true) { connection ->
        connection.prepare(
            "INSERT OR REPLACE INTO `journey_abo` (`journey`,`id`,`journeyDepartureLocation`,`journeyArrivalLocation`," +
                "`journeyDepartureTime`,`journeyArrivalTime`,$ABO_COLUMNS) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
        ).use {
            it.bindText(1, connectionMapper.journeyToString(abo.journey))
            it.bindText(2, abo.id)
            it.bindNullableText(3, connectionMapper.locationToString(abo.journeyDepartureLocation))
            it.bindNullableText(4, connectionMapper.locationToString(abo.journeyArrivalLocation))
            it.bindNullableLong(5, connectionMapper.localDateTimeToLong(abo.journeyDepartureTime))
            it.bindNullableLong(6, connectionMapper.localDateTimeToLong(abo.journeyArrivalTime))
            bindAbo(it, 7, abo)
            it.step()
        }
        Unit
    }

    /**
     * No id is bound, so the database fills the id column, and each call adds a row, even for the
     * same message twice.
     */
    suspend fun insertPushEvent(aboId: String, message: String, received: Long) = performSuspending(db, false, true) { connection ->
        connection.prepare("INSERT INTO `push_event` (`aboId`,`message`,`received`) VALUES (?,?,?)").use {
            it.bindText(1, aboId)
            it.bindText(2, message)
            it.bindLong(3, received)
            it.step()
        }
        Unit
    }

    /** Deletes the connection subscription with its push messages. */
    suspend fun deleteConnectionAbo(id: String) = performSuspending(db, false, true) { connection ->
        for (sql in listOf("DELETE FROM `push_event` WHERE `aboId` = ?", "DELETE FROM `connection_abo` WHERE `id` = ?")) {
            // Events are deleted before their subscription, and both statements share one
            // transaction, so a failure partway undoes both.
            connection.prepare(sql).use {
                it.bindText(1, id)
                it.step()
            }
        }
    }

    /**
     * Binds the eleven ABO_COLUMNS in that list's order, from index first to first + 10; with
     * first = 7, the last value lands on 17.
     */
    private fun bindAbo(statement: androidx.sqlite.SQLiteStatement, first: Int, abo: PushAbo) {
        statement.bindText(first, PushAboTypeConverters.statusToString(abo.status))
        statement.bindText(first + 1, PushAboTypeConverters.weekdaysToString(abo.selectedWeekdays))
        statement.bindNullableText(first + 2, abo.partDescription)
        statement.bindNullableText(first + 3, PushAboTypeConverters.stringListToString(abo.monitorFlags))
        statement.bindNullableLong(first + 4, connectionMapper.localDateToLong(abo.endDate))
        // The !! throws if the converter gives null, because this list column is bound as non-null
        // text, unlike monitorFlags.
        statement.bindText(first + 5, PushAboTypeConverters.stringListToString(abo.subscribedChannelIds)!!)
        statement.bindLong(first + 6, if (abo.noSound) 1 else 0)
        statement.bindNullableLong(first + 7, connectionMapper.instantToTimestamp(abo.pauseLimit))
        statement.bindLong(first + 8, abo.notifyDepartureWithoutRTMin.toLong())
        statement.bindLong(first + 9, abo.notifyLeadTime.toLong())
        statement.bindLong(first + 10, abo.notifyInitialDelay.toLong())
    }

    /**
     * bindText and bindLong take only non-null values, so a null is bound as SQL NULL.
     */
    private fun androidx.sqlite.SQLiteStatement.bindNullableText(index: Int, value: String?) =
        if (value == null) bindNull(index) else bindText(index, value)

    private fun androidx.sqlite.SQLiteStatement.bindNullableLong(index: Int, value: Long?) =
        if (value == null) bindNull(index) else bindLong(index, value)

    /** Adds the push messages of each subscription id of the map to its list. */
    fun loadEvents(connection: SQLiteConnection, events: Map<String, List<PushEvent>>) {
        // With no subscription ids there is nothing to fill, so no query runs.
        if (events.isEmpty()) return
        // One placeholder goes in per id, so three ids give IN (?,?,?). The ids are bound in key
        // order from index 1, and ORDER BY received makes each list grow oldest first.
        val sql = "SELECT `id`,`aboId`,`message`,`received` FROM `push_event` WHERE `aboId` IN (" +
            events.keys.joinToString(",") { "?" } + ") ORDER BY `received`"
        connection.prepare(sql).use { statement ->
            events.keys.forEachIndexed { i, id -> statement.bindText(i + 1, id) }
            while (statement.step()) {
                // Columns are read by their position in the SELECT. Each row joins the list under
                // its aboId, so the caller must pass lists that accept add.
                val event = PushEvent(statement.getLong(0), statement.getText(1), statement.getText(2), statement.getLong(3))
                (events[event.aboId] as? MutableList<PushEvent>)?.add(event)
            }
        }
    }

    fun loadPushEvents(connection: SQLiteConnection, events: Map<String, List<PushEvent>>) = loadEvents(connection, events)

    fun attachPushEvents(connection: SQLiteConnection, events: Map<String, List<PushEvent>>) = loadEvents(connection, events)

    companion object {
        /** The columns that both subscription tables have, after their own. */
        const val ABO_COLUMNS = "`status`,`selectedWeekdays`,`partDescription`,`monitorFlags`,`endDate`,`subscribedChannelIds`," +
            "`noSound`,`pauseLimit`,`notifyDepartureWithoutRTMin`,`notifyLeadTime`,`notifyInitialDelay`"
    }
}

typealias ConnectionRepository = AboRepository
