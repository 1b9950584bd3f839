package talnolor

import de.talnolor.app.dataflow.objectcache.KeyValuePair

/**
 * The object cache's rows, each one chunk of the value stored under its key.
 */
interface KeyValueDao {
    suspend fun insert(pair: KeyValuePair)

    suspend fun getByKey(key: String): List<KeyValuePair>

    suspend fun deleteByKey(key: String)
}
