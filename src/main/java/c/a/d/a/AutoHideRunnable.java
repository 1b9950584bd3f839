/*
 * A task that, when run, passes its flyout to Flyout's static scheduleAutoHide and does nothing
 * else.
 */
package c.a.d.a;

import de.talnolor.maps.flyout.Flyout;

/**
 * The flyout's timer ran out: while it is open, it is re-armed and the content refreshed.
 */
public final class AutoHideRunnable implements Runnable {
    private final Flyout flyout;

    public AutoHideRunnable(Flyout flyout) {
        this.flyout = flyout;
    }

    @Override
    public void run() {
        Flyout.scheduleAutoHide(flyout);
    }
}
