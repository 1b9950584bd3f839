/*
 * Gives Room the two-table entitlement schema. Both tables are keyed by a text id, and
 * EntitlementContent holds the value for the EntitlementMeta row with the same id. The open
 * delegate creates and drops the tables, the tracker and clearAllTables name the same two, and
 * entitlementService hands out one EntitlementService built on this database.
 */
package de.talnolor.data.ticketing

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import talnolor.EntitlementService

/**
 * The entitlement database that Room.databaseBuilder makes, as Room's compiler would write it:
 * the entitlements' metadata and their content.
 */
class EntitlementDatabase_Impl : EntitlementDatabase() {
    /**
     * Created on first use and then returned to every caller.
     */
    private val entitlementService by lazy { EntitlementService(this) }

    override fun entitlementService(): EntitlementService = entitlementService

    /**
     * Room compares IDENTITY, given here as both the identity hash and the legacy hash, with the
     * hash stored in the file when it opens.
     */
    override fun createOpenDelegate(): RoomOpenDelegate = object : RoomOpenDelegate(1, IDENTITY, IDENTITY) {
        override fun createAllTables(connection: SQLiteConnection) {
            connection.execSQL("CREATE TABLE IF NOT EXISTS `EntitlementMeta` (`id` TEXT NOT NULL, `entitlementObjectType` TEXT NOT NULL, `status` TEXT NOT NULL, `displayState` TEXT, `entitlementOptions` TEXT, PRIMARY KEY(`id`))")
            connection.execSQL("CREATE TABLE IF NOT EXISTS `EntitlementContent` (`id` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`id`))")
        }

        override fun dropAllTables(connection: SQLiteConnection) {
            connection.execSQL("DROP TABLE IF EXISTS `EntitlementMeta`")
            connection.execSQL("DROP TABLE IF EXISTS `EntitlementContent`")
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

    /**
     * Names both tables so observers of either one are told of writes; a new table has to be
     * listed here, in clearAllTables and in dropAllTables.
     */
    override fun createInvalidationTracker() = InvalidationTracker(this, "EntitlementMeta", "EntitlementContent")

    override fun clearAllTables() = performClear(false, "EntitlementMeta", "EntitlementContent")

    private companion object {
        const val IDENTITY = "entitlements_1"
    }
}
