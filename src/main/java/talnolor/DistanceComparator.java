/*
 * Orders location parameters by their distance from the device's current location, comparing the
 * two distances with compareValues. Each comparison reads the location state afresh for both
 * sides. A distance that cannot be computed is treated as Double.MAX_VALUE, the largest possible
 * distance.
 */
package talnolor;

import de.talnolor.maps.LocationParams;
import de.talnolor.model.LineSegment;
import de.talnolor.model.Location;

import java.util.Comparator;

public final class DistanceComparator<T> implements Comparator {
    public final LocationHelper locationHelper;

    public DistanceComparator(LocationHelper locationHelper) {
        this.locationHelper = locationHelper;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        LineSegment point = ((LocationParams) obj).getLocation().getPoint();
        LocationHelper locationHelper = this.locationHelper;
        LocationState state = locationHelper.getLocationState();
        LineSegment otherCurrentPoint = null;
        Location location;
        LineSegment currentPoint;
        // With no state or no location the current point stays null and is still passed to
        // distanceBetween; a null distance it returns is handled below.
        if (state != null && (location = state.location) != null) {
            currentPoint = location.getPoint();
        } else {
            currentPoint = null;
        }
        Double distance = LocationHelper.distanceBetween(locationHelper, point, currentPoint);
        double maxDistance = Double.MAX_VALUE;
        // For example, if neither distance can be computed, both sides become Double.MAX_VALUE and
        // compare as equal distances.
        Double firstDistance = distance != null ? distance.doubleValue() : Double.MAX_VALUE;
        LineSegment otherPoint = ((LocationParams) obj2).getLocation().getPoint();
        // The state is fetched again for the second item, so the two distances can use different
        // positions if the location changes during a comparison.
        LocationState otherState = locationHelper.getLocationState();
        if (otherState != null) {
            Location otherLocation = otherState.location;
            if (otherLocation != null) {
                otherCurrentPoint = otherLocation.getPoint();
            }
        }
        Double otherDistance = LocationHelper.distanceBetween(locationHelper, otherPoint, otherCurrentPoint);
        return NumberUtils.compareValues(firstDistance, otherDistance != null ? otherDistance.doubleValue() : maxDistance);
    }
}
