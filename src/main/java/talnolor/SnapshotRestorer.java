/*
 * Coroutine context element contract with one method that produces a T from a context and one that
 * accepts a value.
 */
package talnolor;

import kotlin.coroutines.CoroutineContext;

public interface SnapshotRestorer<T> extends CoroutineContext.Element {
    public T restoreFrom(CoroutineContext context);

    public void update(Object value);
}
