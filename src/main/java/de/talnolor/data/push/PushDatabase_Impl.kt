/*
 * Gives Room the push database's schema. The open delegate creates or drops four tables, and the
 * invalidation tracker, dropAllTables and clearAllTables all work from the one TABLES list. The
 * two subscription tables share the columns in ABO_TABLE_COLUMNS, push_event rows name their
 * subscription by aboId, and channel holds one row per push id. aboRepository hands out a single
 * AboRepository built on this database.
 */
package de.talnolor.data.push

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import talnolor.AboRepository

/**
 * The push database that Room.databaseBuilder makes, as Room's compiler would write it: the
 * subscription tables and their push messages, and the news channels that are subscribed.
 */
class PushDatabase_Impl : PushDatabase() {
    /**
     * Built on the first aboRepository call; Kotlin's default synchronized lazy gives every thread
     * the same instance.
     */
    private val repository by lazy { AboRepository(this) }

    override fun aboRepository(): AboRepository = repository

    /**
     * Version 1, with IDENTITY passed as both the identity hash and the legacy hash, which Room
     * compares with the hash stored in the file when it opens.
     */
    override fun createOpenDelegate(): RoomOpenDelegate = object : RoomOpenDelegate(1, IDENTITY, IDENTITY) {
        override fun createAllTables(connection: SQLiteConnection) {
            connection.execSQL("CREATE TABLE IF NOT EXISTS `connection_abo` (`connection` TEXT NOT NULL, `reqParams` TEXT NOT NULL, `id` TEXT NOT NULL, `checksum` TEXT, `checksumAnyDay` TEXT, `isNavigationAbo` INTEGER NOT NULL, $ABO_TABLE_COLUMNS, PRIMARY KEY(`id`))")
            connection.execSQL("CREATE TABLE IF NOT EXISTS `journey_abo` (`journey` TEXT NOT NULL, `id` TEXT NOT NULL, `journeyDepartureLocation` TEXT, `journeyArrivalLocation` TEXT, `journeyDepartureTime` INTEGER, `journeyArrivalTime` INTEGER, $ABO_TABLE_COLUMNS, PRIMARY KEY(`id`))")
            connection.execSQL("CREATE TABLE IF NOT EXISTS `push_event` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `aboId` TEXT NOT NULL, `message` TEXT NOT NULL, `received` INTEGER NOT NULL)")
            // Lets the messages of one subscription be found by aboId without scanning the whole
            // table.
            connection.execSQL("CREATE INDEX IF NOT EXISTS `index_push_event_aboId` ON `push_event` (`aboId`)")
            connection.execSQL("CREATE TABLE IF NOT EXISTS `channel` (`pushId` TEXT NOT NULL, PRIMARY KEY(`pushId`))")
        }

        override fun dropAllTables(connection: SQLiteConnection) {
            // IF EXISTS makes dropping a table that is already missing a no-op.
            TABLES.forEach { connection.execSQL("DROP TABLE IF EXISTS `$it`") }
        }

        override fun onCreate(connection: SQLiteConnection) {
        }

        override fun onOpen(connection: SQLiteConnection) {
            internalInitInvalidationTracker(connection)
        }

        override fun onPreMigrate(connection: SQLiteConnection) {
        }

        override fun onPostMigrate(connection: SQLiteConnection) {
        }

        override fun onValidateSchema(connection: SQLiteConnection) = ValidationResult(true, null)
    }

    override fun createInvalidationTracker() = InvalidationTracker(this, *TABLES)

    override fun clearAllTables() = performClear(false, *TABLES)

    private companion object {
        const val IDENTITY = "push_1"
        // Used by dropAllTables, the tracker and clearAllTables alike, so a new table has to be
        // listed here as well as created in createAllTables.
        val TABLES = arrayOf("connection_abo", "journey_abo", "push_event", "channel")
        const val ABO_TABLE_COLUMNS = "`status` TEXT NOT NULL, `selectedWeekdays` TEXT NOT NULL, `partDescription` TEXT, " +
            "`monitorFlags` TEXT, `endDate` INTEGER, `subscribedChannelIds` TEXT NOT NULL, `noSound` INTEGER NOT NULL, " +
            "`pauseLimit` INTEGER, `notifyDepartureWithoutRTMin` INTEGER NOT NULL, `notifyLeadTime` INTEGER NOT NULL, " +
            "`notifyInitialDelay` INTEGER NOT NULL"
    }
}
