/*
 * Okio sink that copies bytes from an Okio Buffer straight into an OutputStream. write drains the
 * source one segment at a time, advancing the head position and buffer size together and recycling
 * each segment it empties. flush and close go straight to the stream. Any throwable, checked or
 * not, is rethrown unwrapped through sneakyThrow.
 */
package talnolor;

import java.io.OutputStream;

import okhttp3.internal.Util;
import okio.Buffer;
import okio.Segment;
import okio.SegmentPool;
import okio.Sink;
import okio.Timeout;

public final class TimeoutOutputSink implements Sink {

    public final Timeout timeout;

    public final OutputStream stream;

    public TimeoutOutputSink(Timeout timeout, OutputStream outputStream) {
        this.timeout = timeout;
        this.stream = outputStream;
    }

    @Override
    public final Timeout timeout() {
        return this.timeout;
    }

    @Override
    public final void close() {
        try {
            this.stream.close();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void write(Buffer source, long byteCount) {
        try {
            // Rejects a negative byteCount, or one larger than the buffer holds, before any byte
            // is written.
            Util.checkOffsetAndCount(source.size(), 0, byteCount);
            while (byteCount > 0) {
                // The deadline is checked between segments. If it is reached partway, the bytes
                // already written have already been removed from the source.
                this.timeout.throwIfReached();
                Segment head = source.head;
                // Each pass writes at most the unread part of the head segment. For example,
                // byteCount 10000 with 8192 unread bytes in the head writes 8192 now and 1808 on
                // the next pass.
                int min = (int)Math.min(byteCount, head.limit - head.pos);
                this.stream.write(head.data, head.pos, min);
                int i = head.pos + min;
                head.pos = i;
                byteCount -= min;
                // The buffer size must fall in step with head.pos; otherwise the buffer would
                // report bytes it no longer holds.
                source.setSize$okio(source.size() - min);
                // A fully read segment is unlinked and returned to the pool, so the next pass
                // starts on the following segment.
                if (i == head.limit) {
                    source.head = head.pop();
                    SegmentPool.recycle(head);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void flush() {
        try {
            this.stream.flush();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final String toString() {
        return "sink(" + this.stream + ")";
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
