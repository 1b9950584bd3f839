/*
 * Returns the location search: a service assigned to the static field wins; otherwise every call
 * builds a new HciLocationService over a fresh ParserContext.
 */
package talnolor;

import android.content.Context;

/**
 * Gives the location search: the one that is set, else the journey planner's server (LocMatch).
 */
public final class LocationServiceProvider {
    public static LocationService service;

    private LocationServiceProvider() {
    }

    public static LocationService get(Context context) {
        if (service != null) {
            return service;
        }
        return new HciLocationService(ParserContext.create(context));
    }
}
