/*
 * Immutable single-field request passed to LocationService.locationMatchSearchBlocking; the
 * constructor stores the location unchecked.
 */
package talnolor;

import de.talnolor.model.Location;

/**
 * Asks the location search for the places that match a location, such as one given by its name.
 */
public final class LocationMatchRequest {
    public final Location location;

    public LocationMatchRequest(Location location) {
        this.location = location;
    }
}
