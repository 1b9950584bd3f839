package de.talnolor.model;

import java.util.List;

import talnolor.Section;
import talnolor.SectionType;

/** A section of a connection that rides on a journey, from one of its stops to another. */
public class JourneySection implements Section {
    private final Journey journey;
    private final Stop departure;
    private final Stop arrival;
    private final List<Stop> stops;

    /** stops: the journey's stops from the departure to the arrival, both included. */
    public JourneySection(Journey journey, Stop departure, Stop arrival, List<Stop> stops) {
        this.journey = journey;
        this.departure = departure;
        this.arrival = arrival;
        this.stops = stops;
    }

    public Journey getJourney() { return journey; }
    public List<Stop> getStops() { return stops; }
    @Override public SectionType getType() { return SectionType.JOURNEY; }
    @Override public Stop getDeparture() { return departure; }
    @Override public Stop getArrival() { return arrival; }
    @Override public String getName() { return journey.getProduct().getName(); }
    @Override public boolean isHidden() { return false; }

    @Override
    public int getDuration() {
        return (arrival.getArrivalTime().getMinutes() - departure.getDepartureTime().getMinutes()) * 60;
    }
}
