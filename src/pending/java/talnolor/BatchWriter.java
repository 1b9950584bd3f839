/*
 * Abstract writer that takes a buffer from the pool, lets the subclass write content into it,
 * flushes it and returns it to the pool.
 */
package talnolor;

@Serializable3
public abstract class BatchWriter<T> extends WriterBase {
	public BatchWriter(WriterPool writerPool) {
		super(writerPool);
	}

	public abstract void writeContent(OutputBuffer buffer, T data);

	public final void write(T data) {
		OutputBuffer out = acquire();
		try {
			writeContent(out, data);
			out.flush();
		} finally {
			// finally returns the buffer even when writeContent or flush throws; a failed write
			// skips the flush.
			release(out);
		}
	}
}
