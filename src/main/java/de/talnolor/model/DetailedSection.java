package de.talnolor.model;

import talnolor.Section;
import talnolor.SectionType;

/** A section that is no ride: a walk or a transfer, with its distance in meters and duration in seconds. */
public class DetailedSection implements Section {
    private final SectionType type;
    private final Stop departure;
    private final Stop arrival;
    private final int distance;
    private final int duration;

    public DetailedSection(SectionType type, Stop departure, Stop arrival, int distance, int duration) {
        this.type = type;
        this.departure = departure;
        this.arrival = arrival;
        this.distance = distance;
        this.duration = duration;
    }

    public int getDistance() { return distance; }
    @Override public SectionType getType() { return type; }
    @Override public Stop getDeparture() { return departure; }
    @Override public Stop getArrival() { return arrival; }
    @Override public String getName() { return type.name(); }
    @Override public int getDuration() { return duration; }
    @Override public boolean isHidden() { return false; }
}
