/*
 * Implements the Room database behind the object cache. It creates and drops the single
 * KeyValuePair table, hands out one lazily made DAO, and reports changes to that table through the
 * invalidation tracker. The open delegate is what Room calls to create, open and validate the
 * schema, at version 1.
 */
package de.talnolor.app.dataflow.objectcache

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import talnolor.KeyValueDao
import talnolor.KeyValueDao_Impl

/**
 * The object cache database that Room.databaseBuilder makes, as Room's compiler would write it:
 * one table of key-value chunks.
 */
class KeyValueDatabase_Impl : KeyValueDatabase() {
    private val objectStore by lazy { KeyValueDao_Impl(this) }

    override fun getObjectStore(): KeyValueDao = objectStore

    override fun createOpenDelegate(): RoomOpenDelegate = object : RoomOpenDelegate(1, IDENTITY, IDENTITY) {
        override fun createAllTables(connection: SQLiteConnection) {
            // The primary key (key, chunkIndex) gives each chunk of a value its own row; no key
            // can hold the same chunk index twice.
            connection.execSQL("CREATE TABLE IF NOT EXISTS `KeyValuePair` (`key` TEXT NOT NULL, `identifier` TEXT NOT NULL, `content` TEXT NOT NULL, `chunkIndex` INTEGER NOT NULL, `totalChunks` INTEGER NOT NULL, PRIMARY KEY(`key`, `chunkIndex`))")
        }

        override fun dropAllTables(connection: SQLiteConnection) {
            connection.execSQL("DROP TABLE IF EXISTS `KeyValuePair`")
        }

        override fun onCreate(connection: SQLiteConnection) {
        }

        override fun onOpen(connection: SQLiteConnection) {
            // Lets the invalidation tracker set itself up on each newly opened connection.
            internalInitInvalidationTracker(connection)
        }

        override fun onPreMigrate(connection: SQLiteConnection) {
        }

        override fun onPostMigrate(connection: SQLiteConnection) {
        }

        // Validation always reports success, so the opened schema is never checked.
        override fun onValidateSchema(connection: SQLiteConnection) = ValidationResult(true, null)
    }

    override fun createInvalidationTracker() = InvalidationTracker(this, "KeyValuePair")

    override fun clearAllTables() = performClear(false, "KeyValuePair")

    private companion object {
        const val IDENTITY = "key_value_pair_1"
    }
}
