package talnolor;

import android.content.Context;

import java.io.IOException;

/**
 * Gives the location search. It needs the journey planner's server, which this build does not
 * hold: until a service is set, each search fails.
 */
public final class LocationServiceProvider {
    public static LocationService service;

    private LocationServiceProvider() {
    }

    public static LocationService get(Context context) {
        if (service != null) {
            return service;
        }
        return request -> {
            throw new IOException("no journey planner server");
        };
    }
}
