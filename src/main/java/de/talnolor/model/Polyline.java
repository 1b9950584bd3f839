/*
 * Stores a route's points, locations and description as the references it is given.
 */
package de.talnolor.model;

import java.util.List;

/** A route line: its points in order. */
public class Polyline {
    private final List<LineSegment> points;

    private final List<Location> locations;
    private final PolylineDescription description;

    public Polyline(List<LineSegment> points) {
        // With no locations given, the list holds one null, so the first point's location reads as
        // unknown and getLocations never returns an empty list.
        this(points, java.util.Collections.singletonList(null), null);
    }

    /** A line whose first point lies at locations' first (null where unknown), of the description's product. */
    public Polyline(List<LineSegment> points, List<Location> locations, PolylineDescription description) {
        this.points = points;
        this.locations = locations;
        this.description = description;
    }

    public List<Location> getLocations() { return locations; }

    public PolylineDescription getDescription() { return description; }

    /**
     * Only a null point list counts as no line; an empty list still counts.
     */
    public boolean hasPolyline() { return points != null; }

    public List<LineSegment> getPoints() { return points; }
}
