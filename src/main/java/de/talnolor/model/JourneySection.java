/*
 * Specialises DetailedSection for a ride. It takes its name from the journey's product and works
 * out its duration from the end stops' times.
 */
package de.talnolor.model;

import java.util.List;

import talnolor.SectionType;

/** A section of a connection that rides on a journey, from one of its stops to another. */
public class JourneySection extends DetailedSection {
    private final Journey journey;
    private final List<Stop> stops;

    /** stops: the journey's stops from the departure to the arrival, both included. */
    public JourneySection(Journey journey, Stop departure, Stop arrival, List<Stop> stops) {
        // Distance and duration go up as 0; getDuration computes the real duration instead.
        super(SectionType.JOURNEY, departure, arrival, 0, 0);
        this.journey = journey;
        this.stops = stops;
    }

    @Override public Journey getJourney() { return journey; }
    public List<Stop> getStops() { return stops; }
    @Override public String getName() { return journey.getProduct().getName(); }

    @Override
    public int getDuration() {
        // Converts minutes to seconds: departing at minute 10 and arriving at minute 25 gives 900.
        return (getArrival().getArrivalTime().getMinutes() - getDeparture().getDepartureTime().getMinutes()) * 60;
    }
}
