/*
 * Resolves one platform for a stop by trying four getters in a fixed order, so callers need not
 * check each of them themselves.
 */
package talnolor;

import de.talnolor.model.Platform;
import de.talnolor.model.Stop;

public final class StopUtils {
    private StopUtils() {
    }

    /** The platform of the stop's departure (the real one first), else of its arrival; null without. */
    public static Platform getPlatform(Stop stop) {
        if (stop.getRealDeparturePlatform() != null) return stop.getRealDeparturePlatform();
        if (stop.getDeparturePlatform() != null) return stop.getDeparturePlatform();
        // When both arrival platforms are null too, the result is null.
        return stop.getRealArrivalPlatform() != null ? stop.getRealArrivalPlatform() : stop.getArrivalPlatform();
    }
}
