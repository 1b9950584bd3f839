/*
 * Holds one leg of a connection for the Section interface. Its type, end stops, distance and
 * duration are fixed, but its details can be replaced later. The short constructor builds
 * placeholder details with an empty line and default altitudes, and JourneySection goes through it
 * for rides. getPolylines turns the current details into at most one Polyline that starts at the
 * departure's location.
 */
package de.talnolor.model;

import talnolor.Section;
import talnolor.SectionNeighbours;
import talnolor.SectionType;

/**
 * A section with its details (route line, altitudes, the map preview of a walk): a walk or a
 * transfer, with its distance in meters and duration in seconds, or a ride (JourneySection).
 */
public class DetailedSection implements Section {
    private final SectionType type;
    private final Stop departure;
    private final Stop arrival;
    private final int distance;
    private final int duration;
    /**
     * Not final: setDetails replaces it, and getPolylines always reads the current value.
     */
    private SectionDetails details;
    /**
     * Created once per section and returned as the same instance on every call.
     */
    private final SectionNeighbours neighbours = new SectionNeighbours();

    public DetailedSection(SectionType type, Stop departure, Stop arrival, int distance, int duration) {
        // Only sections whose type is not JOURNEY get previewable placeholder details, so a
        // JourneySection built through here is never previewable.
        this(type, departure, arrival, distance, duration, new SectionDetails(departure, arrival, new Polyline(java.util.Collections.emptyList()), new Altitudes(), type != SectionType.JOURNEY));
    }

    public DetailedSection(SectionType type, Stop departure, Stop arrival, int distance, int duration, SectionDetails details) {
        this.type = type;
        this.departure = departure;
        this.arrival = arrival;
        this.distance = distance;
        this.duration = duration;
        this.details = details;
    }

    public int getDistance() { return distance; }
    @Override public SectionType getType() { return type; }
    @Override public Stop getDeparture() { return departure; }
    @Override public Stop getArrival() { return arrival; }
    /**
     * Gives the enum constant's name; JourneySection overrides this with its product's name.
     */
    @Override public String getName() { return type.name(); }
    @Override public int getDuration() { return duration; }
    @Override public boolean isHidden() { return false; }
    @Override public SectionNeighbours getNeighbours() { return neighbours; }

    /** The ride's journey; null for a walk or transfer. */
    public Journey getJourney() { return null; }

    @Override public SectionDetails getDetails() { return details; }

    /** The details refreshed from the section's route. */
    public void setDetails(SectionDetails details) { this.details = details; }

    /** The details' line, starting at the departure. */
    @Override
    public java.util.List<Polyline> getPolylines() {
        Polyline polyline = details != null ? details.getPolyline() : null;
        // hasPolyline only checks that points is non-null, so the placeholder's empty point list
        // still yields one Polyline.
        if (polyline == null || !polyline.hasPolyline()) {
            return java.util.Collections.emptyList();
        }
        // Shares the stored point list, sets the line's first location to the departure's
        // location, and leaves the description null.
        return java.util.Collections.singletonList(new Polyline(polyline.getPoints(), java.util.Collections.singletonList(departure.getLocation()), null));
    }
}
