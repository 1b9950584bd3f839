/*
 * Writes values through ChunkedCacheWriter into a Room object store and reads them back. The tests
 * check that a long value is split into numbered chunk rows under one key. They also check that
 * reading rejects a chunk set that is incomplete or has a gap. Each test builds its own database
 * on the Robolectric application and closes it afterwards.
 */
package talnolor

import androidx.room.Room
import de.talnolor.app.dataflow.objectcache.KeyValueDatabase
import de.talnolor.app.dataflow.objectcache.KeyValuePair
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChunkedCacheWriterTest {
    private val database = Room.databaseBuilder(RuntimeEnvironment.getApplication(), KeyValueDatabase::class.java, "objectcache").build()
    private val store = database.getObjectStore()
    private val writer = ChunkedCacheWriter("map", store)

    @After
    fun close() = database.close()

    @Test
    fun longValueIsStoredInChunksAndReadBack() = runBlocking {
        // 600 × 1024 = 614,400 characters cycling a to z, which the test expects to land in
        // exactly chunk rows 0 and 1.
        val long = (0 until 600 * 1024).map { 'a' + it % 26 }.joinToString("")
        writer.writeChunked("layers", long)
        assertEquals(listOf(0, 1), store.getByKey("layers").map { it.chunkIndex }.sorted())
        assertEquals(long, writer.readChunked("layers"))

        // Rewriting the key with a short value must leave a single row, so the earlier two chunks
        // are replaced rather than kept beside it.
        writer.writeChunked("layers", "short")
        assertEquals(1, store.getByKey("layers").size)
        assertEquals("short", writer.readChunked("layers"))
        // A key that was never written reads as null rather than throwing.
        assertNull(writer.readChunked("unknown"))
    }

    @Test
    fun missingOrSkippedChunksAreErrors() = runBlocking {
        // A lone row at index 0 whose last argument is 2; the reader reports it as two chunks
        // expected and one found.
        store.insert(KeyValuePair("gap", "map", "a", 0, 2))
        val missing = assertThrows(TalnolorException::class.java) { runBlocking { writer.readChunked("gap") } }
        assertTrue(missing.message!!.startsWith("Missing chunks for key gap: expected 2, found 1"))

        // Adding index 2 makes the count match, so the reader now meets the gap: indices 0 and 2,
        // with nothing at 1.
        store.insert(KeyValuePair("gap", "map", "c", 2, 2))
        val skipped = assertThrows(TalnolorException::class.java) { runBlocking { writer.readChunked("gap") } }
        assertEquals("Non-consecutive chunks for key gap at index 1", skipped.message)
    }
}
