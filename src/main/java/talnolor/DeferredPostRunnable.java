/*
 * Runnable that, when run, posts a ScreenUpdateRunnable to the owner's content view. If the
 * content view is null at that moment, it does nothing.
 */
package talnolor;

import android.view.View;

public final class DeferredPostRunnable implements Runnable {
    public final ConnectionScreen owner;

    public DeferredPostRunnable(ConnectionScreen connectionScreen) {
        this.owner = connectionScreen;
    }

    @Override
    public final void run() {
        View view = this.owner.contentView;
        if (view != null) {
            view.post(new ScreenUpdateRunnable(this.owner));
        }
    }
}
