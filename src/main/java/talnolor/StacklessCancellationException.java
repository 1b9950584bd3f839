/*
 * A cancellation exception that skips stack trace capture, which makes it cheap to create and
 * throw repeatedly.
 */
package talnolor;

import java.util.concurrent.CancellationException;

public final class StacklessCancellationException extends CancellationException {
    public StacklessCancellationException(String str) {
        super(str);
    }

    @Override
    public final Throwable fillInStackTrace() {
        // Leaves an empty trace instead of walking the stack.
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
