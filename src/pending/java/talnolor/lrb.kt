/*
 * Writes a value into a file opened read-write through RandomAccessFile, and throws before opening
 * anything once the shared AtomicBoolean flag is set.
 */
package talnolor

import java.io.RandomAccessFile
import java.util.concurrent.atomic.AtomicBoolean

class lrb<T>(
    fileSystem: fr8,
    file: b6c,
    serializer: drb<T>,
) : crb<T>(fileSystem, file, serializer), m6i<T> {
    override suspend fun a(value: T) {
        if ((d.a as AtomicBoolean).get()) {
            throw IllegalStateException("This scope has already been closed.")
        }
        cr8(true, RandomAccessFile(b.m(), "rw")).use { handle ->
            arb.a(r05.s(handle)).use { sink ->
                (value as fug).k(nkd.a(sink))
                // Flushed inside the sink block, so the data is flushed before the sink and then
                // the handle are closed.
                handle.flush()
            }
        }
    }
}
