/*
 * Holds one section's extra data as fixed values set in the constructor. The short constructor
 * supplies an empty directions list. requiresLocations, getSectionGroup and getLocations return
 * fixed answers that do not depend on the fields.
 */
package de.talnolor.model;

import java.util.Collections;
import java.util.List;

/**
 * The details of a section beyond its stops: its route line and altitudes, and whether a walk's
 * route can be previewed on a map (with the locations that the preview needs, if any).
 */
public class SectionDetails {
    private final Stop departure;
    private final Stop arrival;
    private final Polyline polyline;
    private final Altitudes altitudes;
    private final boolean previewable;
    /**
     * Empty unless the longer constructor is given a list, which is stored without copying.
     */
    private final List<String> directions;

    public SectionDetails(Stop departure, Stop arrival, Polyline polyline, Altitudes altitudes, boolean previewable) {
        this(departure, arrival, polyline, altitudes, previewable, Collections.emptyList());
    }

    public SectionDetails(Stop departure, Stop arrival, Polyline polyline, Altitudes altitudes, boolean previewable, List<String> directions) {
        this.departure = departure;
        this.arrival = arrival;
        this.polyline = polyline;
        this.altitudes = altitudes;
        this.previewable = previewable;
        this.directions = directions;
    }

    public Stop getDeparture() { return departure; }
    public Stop getArrival() { return arrival; }
    public Polyline getPolyline() { return polyline; }
    public Altitudes getAltitudes() { return altitudes; }
    /**
     * True for the placeholder details of every DetailedSection whose type is not JOURNEY.
     */
    public boolean isPreviewable() { return previewable; }
    public List<String> getDirections() { return directions; }

    /** Whether the preview needs the locations of the route; it draws from the stops here. */
    public boolean requiresLocations() { return false; }

    /** The group of sections that the section is shown in; null: the server's trips hold none, each section stands alone. */
    public talnolor.SectionGroup getSectionGroup() { return null; }

    public List<Location> getLocations() {
        // Always an empty list, so a preview gets no locations from here.
        return Collections.emptyList();
    }
}
