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

    default Stop getDepartureStop() {
        return getDeparture();
    }

    default Stop getArrivalStop() {
        return getArrival();
    }

    default boolean isJourney() {
        return getType() == SectionType.JOURNEY;
    }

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
}
