/*
 * Runnable that calls invalidate on each view manager in the given list, in list order; the list
 * is kept by reference.
 */
package talnolor;

import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;

public final class ViewManagerInvalidator implements Runnable {
    public final ArrayList<ViewManager> views;

    public ViewManagerInvalidator(final ArrayList<ViewManager> views) {
        this.views = views;
    }

    @Override
    public void run() {
        for (final ViewManager view : views) {
            view.invalidate();
        }
    }
}
