/*
 * Holds all of one stop's arrival and departure data as immutable fields set by a single
 * constructor. Each side has a scheduled and a real time and platform, plus its own flags and
 * icon. StationTableJourney reads one side, and Journey.getState reads both cancellation flags.
 * getTime gives the scheduled departure, falls back to the scheduled arrival, and ignores real
 * times.
 */
package de.talnolor.model;

import java.util.List;

import talnolor.TimeValue;

/**
 * A stop of a journey or section: its location, the scheduled and real times and platforms of the
 * arrival and the departure, and their flags. A side that the stop does not have is null or false.
 */
public class Stop {
    /**
     * Stored unchecked, so it may be null.
     */
    private final Location location;
    /**
     * Scheduled times; the real ones below sit beside them, and callers choose which to show.
     */
    private final TimeValue arrivalTime;
    private final TimeValue departureTime;
    private final TimeValue realArrivalTime;
    private final TimeValue realDepartureTime;
    /**
     * Scheduled and real platform per side; StationTableJourney shows the real one when it is
     * present.
     */
    private final Platform arrivalPlatform;
    private final Platform realArrivalPlatform;
    private final Platform departurePlatform;
    private final Platform realDeparturePlatform;
    /**
     * Cancellation per side; Journey.getState counts a stop as cancelled if either flag is set.
     */
    private final boolean arrivalCancelled;
    private final boolean departureCancelled;
    /**
     * These per-side flags are passed through unchanged; nothing in this class reads them.
     */
    private final boolean arrivalPrimary;
    private final boolean departurePrimary;
    private final boolean arrivalHidden;
    private final boolean departureHidden;
    private final boolean additional;
    /**
     * Icons per side, stored as given.
     */
    private final Icon arrivalIcon;
    private final Icon departureIcon;
    private final boolean arrivalApproximate;
    private final boolean departureApproximate;
    /**
     * Stored without copying, so later changes to the list show through getMessages.
     */
    private final List<Message> messages;

    /**
     * Every field is taken by position. Neighbouring booleans and TimeValues are easy to swap, so
     * keep the declared order, with arrival before departure in each pair.
     */
    public Stop(Location location, TimeValue arrivalTime, TimeValue departureTime, TimeValue realArrivalTime,
                TimeValue realDepartureTime, Platform arrivalPlatform, Platform realArrivalPlatform,
                Platform departurePlatform, Platform realDeparturePlatform, boolean arrivalCancelled,
                boolean departureCancelled, boolean arrivalPrimary, boolean departurePrimary, boolean arrivalHidden,
                boolean departureHidden, boolean additional, Icon arrivalIcon, Icon departureIcon,
                boolean arrivalApproximate, boolean departureApproximate, List<Message> messages) {
        this.location = location;
        this.arrivalTime = arrivalTime;
        this.departureTime = departureTime;
        this.realArrivalTime = realArrivalTime;
        this.realDepartureTime = realDepartureTime;
        this.arrivalPlatform = arrivalPlatform;
        this.realArrivalPlatform = realArrivalPlatform;
        this.departurePlatform = departurePlatform;
        this.realDeparturePlatform = realDeparturePlatform;
        this.arrivalCancelled = arrivalCancelled;
        this.departureCancelled = departureCancelled;
        this.arrivalPrimary = arrivalPrimary;
        this.departurePrimary = departurePrimary;
        this.arrivalHidden = arrivalHidden;
        this.departureHidden = departureHidden;
        this.additional = additional;
        this.arrivalIcon = arrivalIcon;
        this.departureIcon = departureIcon;
        this.arrivalApproximate = arrivalApproximate;
        this.departureApproximate = departureApproximate;
        this.messages = messages;
    }

    public Location getLocation() { return location; }
    public TimeValue getArrivalTime() { return arrivalTime; }
    public TimeValue getDepartureTime() { return departureTime; }
    public TimeValue getRealArrivalTime() { return realArrivalTime; }
    public TimeValue getRealDepartureTime() { return realDepartureTime; }
    public Platform getArrivalPlatform() { return arrivalPlatform; }
    public Platform getRealArrivalPlatform() { return realArrivalPlatform; }
    public Platform getDeparturePlatform() { return departurePlatform; }
    public Platform getRealDeparturePlatform() { return realDeparturePlatform; }
    /**
     * Read together with isDepartureCancelled by Journey.getState, and one side at a time by
     * StationTableJourney.
     */
    public boolean isArrivalCancelled() { return arrivalCancelled; }
    public boolean isDepartureCancelled() { return departureCancelled; }
    public boolean isArrivalPrimary() { return arrivalPrimary; }
    public boolean isDeparturePrimary() { return departurePrimary; }
    public boolean isArrivalHidden() { return arrivalHidden; }
    public boolean isDepartureHidden() { return departureHidden; }
    public boolean isAdditional() { return additional; }
    public Icon getArrivalIcon() { return arrivalIcon; }
    public Icon getDepartureIcon() { return departureIcon; }
    public boolean isArrivalApproximate() { return arrivalApproximate; }
    public boolean isDepartureApproximate() { return departureApproximate; }
    public List<Message> getMessages() { return messages; }

    /** The time of the stop: its departure, else its arrival. */
    public TimeValue getTime() { return departureTime != null ? departureTime : arrivalTime; }
}
