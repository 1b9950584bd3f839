/*
 * Disposable whose dispose() removes the stored Runnable from the view held by the ViewHost, so a
 * pending post of it does not run.
 */
package talnolor;

public final class RemoveCallbacksDisposable implements Disposable {
    public final Runnable action;
    public final ViewHost view;

    public RemoveCallbacksDisposable(ViewHost viewHost, Runnable runnable) {
        this.view = viewHost;
        this.action = runnable;
    }

    @Override
    public final void dispose() {
        this.view.view.removeCallbacks(this.action);
    }
}
