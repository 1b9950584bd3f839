package talnolor

import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import de.talnolor.app.dataflow.objectcache.KeyValuePair

/**
 * The object cache's access object on the KeyValuePair table, as Room's compiler would write it.
 */
class KeyValueDao_Impl(private val db: RoomDatabase) : KeyValueDao {
    override suspend fun insert(pair: KeyValuePair) = performSuspending(db, false, true) { connection ->
        connection.prepare("INSERT OR REPLACE INTO `KeyValuePair` (`key`,`identifier`,`content`,`chunkIndex`,`totalChunks`) VALUES (?,?,?,?,?)").use {
            it.bindText(1, pair.key)
            it.bindText(2, pair.identifier)
            it.bindText(3, pair.content)
            it.bindLong(4, pair.chunkIndex.toLong())
            it.bindLong(5, pair.totalChunks.toLong())
            it.step()
        }
        Unit
    }

    override suspend fun getByKey(key: String): List<KeyValuePair> = performSuspending(db, true, false) { connection ->
        connection.prepare("SELECT `key`,`identifier`,`content`,`chunkIndex`,`totalChunks` FROM `KeyValuePair` WHERE `key` = ?").use {
            it.bindText(1, key)
            val rows = ArrayList<KeyValuePair>()
            while (it.step()) {
                rows.add(KeyValuePair(it.getText(0), it.getText(1), it.getText(2), it.getLong(3).toInt(), it.getLong(4).toInt()))
            }
            rows
        }
    }

    override suspend fun deleteByKey(key: String) = performSuspending(db, false, true) { connection ->
        connection.prepare("DELETE FROM `KeyValuePair` WHERE `key` = ?").use {
            it.bindText(1, key)
            it.step()
        }
        Unit
    }
}
