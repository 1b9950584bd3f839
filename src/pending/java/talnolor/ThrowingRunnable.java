/*
 * Delegates run to the target's fail; if fail ever returned, throw null would raise a
 * NullPointerException.
 */
package talnolor;

public final class ThrowingRunnable implements Runnable {
    public final FailureTarget target;

    public ThrowingRunnable(final FailureTarget target) {
        this.target = target;
    }

    @Override
    public void run() {
        target.fail();
        // fail() never returns normally
        throw null;
    }
}
