package talnolor;

/**
 * Restores a value from a snapshot context and accepts later updates.
 */
public interface SnapshotRestorer<T> extends SnapshotContext.Element {
    public T restoreFrom(SnapshotContext context);

    public void update(Object value);
}
