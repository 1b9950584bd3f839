package de.talnolor.app.dataflow.objectcache

/**
 * One stored chunk of a value: chunk chunkIndex of totalChunks, written by the cache named identifier.
 */
data class KeyValuePair(
    val key: String,
    val identifier: String,
    val content: String,
    val chunkIndex: Int,
    val totalChunks: Int
)
