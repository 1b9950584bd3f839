/*
 * Stores a string under a key in a KeyValueDao as one or more indexed rows, and rebuilds it on
 * read. writeChunked clears the key's old rows and then inserts one row per piece, each tagged
 * with its index and the total count. readChunked loads those rows, checks that the count and the
 * index sequence are complete, and joins them. The store must be set through the String-and-store
 * constructor before either suspend function runs.
 */
package talnolor

import android.view.View
import de.talnolor.app.dataflow.objectcache.KeyValuePair

open class ChunkedCacheWriter private constructor(
    val identifier: Any
) {
    open fun onStart() {

    }

    open fun onStop() {

    }

    open fun currentKey(): String? {
        return null
    }

    lateinit var store: KeyValueDao

    constructor(view: View) : this(view as Any)

    constructor(identifier: String, store: KeyValueDao) : this(identifier) {
        this.store = store
    }

    open suspend fun writeChunked(
        key: String,
        value: String
    ) {
        // Deleting first means a shorter new value cannot leave stale chunks behind, which
        // readChunked would count against totalChunks and reject.
        store.deleteByKey(key)

        val CHUNK_SIZE = 500 * 1024

        if (value.toByteArray(Charsets.UTF_8).size <= CHUNK_SIZE) {

            // Save directly if not exceeding the chunk size
            store.insert(
                KeyValuePair(
                    key = key,
                    identifier = identifier as String,
                    content = value,
                    chunkIndex = 0,
                    totalChunks = 1
                )
            )

        } else {

            // chunked splits by characters, so 1,200,000 characters give rows of 512,000, 512,000
            // and 176,000 characters with totalChunks 3.
            val chunks = value.chunked(CHUNK_SIZE)

            chunks.forEachIndexed { index, chunk ->
                store.insert(
                    KeyValuePair(
                        key = key,
                        identifier= identifier as String,
                        content = chunk,
                        chunkIndex = index,
                        totalChunks = chunks.size
                    )
                )
            }

        }
    }

    // Read all chunks of a key and merge them
    open suspend fun readChunked(key: String): String? {
        val chunks = store.getByKey(key)

        if (chunks.isEmpty()) return null

        // Sort chunks by index
        val sortedChunks = chunks.sortedBy { it.chunkIndex }

        // Check all chunks present
        val totalExpected = sortedChunks.first().totalChunks
        // The first row's totalChunks is the expected count, so finding 2 rows when it says 3
        // fails here before the index check runs.
        if (sortedChunks.size != totalExpected) {
            throw TalnolorException("Missing chunks for key $key: expected $totalExpected, found ${sortedChunks.size}", 0)
        }

        // Verify chunk sequence
        sortedChunks.forEachIndexed { index, chunkPair ->
            if (chunkPair.chunkIndex != index) {
                throw TalnolorException("Non-consecutive chunks for key $key at index $index")
            }
        }

        return sortedChunks.joinToString("") { it.content }
    }

}
