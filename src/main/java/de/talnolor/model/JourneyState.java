/*
 * Journey.getState picks one of these by counting a journey's cancelled stops.
 */
package de.talnolor.model;

/** Whether a journey runs as planned, or some or all of its stops are cancelled. */
public enum JourneyState {
    NORMAL, PARTIAL_CANCEL, CANCEL
}
