/*
 * Implementers supply the type, end stops, name, duration, hidden flag, details and neighbours,
 * and the default methods derive the rest from them. Without overrides, a section has only its two
 * end stops and no route lines or map info. It is neither a through service nor subscribed, and
 * its map style depends only on whether getType is JOURNEY.
 */
package talnolor;

import de.talnolor.model.Stop;

/**
 * A part of a connection: a ride on a journey, or a walk or transfer between two stops.
 */
public interface Section {
    SectionType getType();

    Stop getDeparture();

    Stop getArrival();

    /** The section's name: the line of a journey, else the kind of section. */
    String getName();

    /** Duration in seconds. */
    int getDuration();

    boolean isHidden();

    /**
     * Returns getDeparture, so it follows any implementation of that method; getArrivalStop does
     * the same for getArrival.
     */
    default Stop getDepartureStop() {
        return getDeparture();
    }

    default Stop getArrivalStop() {
        return getArrival();
    }

    default boolean isJourney() {
        return getType() == SectionType.JOURNEY;
    }

    /** The section's details: its route line, altitudes and group. */
    de.talnolor.model.SectionDetails getDetails();

    /** The sections before and after this one in its connection. */
    SectionNeighbours getNeighbours();

    /** Whether the section continues the one before in the same vehicle (a through service). */
    default boolean isBlockSection() {
        return false;
    }

    /** Whether the user gets push messages about the section. */
    default boolean isSubscribed() {
        return false;
    }

    /** The section's stops from departure to arrival. */
    default java.util.List<Stop> getStops() {
        // Arrays.asList gives a fixed-size list, so add or remove throws
        // UnsupportedOperationException.
        return java.util.Arrays.asList(getDeparture(), getArrival());
    }

    /** The section's route lines; none when the server gave no line. */
    default java.util.List<de.talnolor.model.Polyline> getPolylines() {
        return java.util.Collections.emptyList();
    }

    /** The server's extra map content of the section (the model holds none). */
    default MapInfo getMapInfo() {
        // Null unless overridden, so callers must handle a missing value.
        return null;
    }

    /** Rides are drawn solid, walks and other ways dotted. */
    default SectionMapStyle getMapStyle() {
        // Builds a new style object on every call.
        return new SectionMapStyle(isJourney() ? LineStyle.SOLID : LineStyle.DOTTED);
    }
}
