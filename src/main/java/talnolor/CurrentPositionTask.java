/*
 * Asks PositioningHelper for a position, but only when the resolver is not stopped and has its GPS
 * or network request flag set.
 */
package talnolor;

import de.talnolor.positioning.PositioningHelper;
import de.talnolor.utils.CurrentPositionResolver;

/**
 * Requests a position for the resolver unless it has been stopped.
 */
public final class CurrentPositionTask implements Runnable {

    public final CurrentPositionResolver resolver;

    public CurrentPositionTask(final CurrentPositionResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public final void run() {
        final CurrentPositionResolver currentPositionResolver = this.resolver;
        // The stopped flag is checked first, so a task that runs after stopping does nothing, even
        // if request flags are still set.
        if (!currentPositionResolver.stopped) {
            if (currentPositionResolver.gpsRequested || currentPositionResolver.networkRequested) {
                PositioningHelper.requestPosition(currentPositionResolver.context);
            }
        }
    }
}
