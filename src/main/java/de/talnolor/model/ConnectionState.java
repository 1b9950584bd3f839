/*
 * Three levels, from no cancellation to full, like JourneyState's values.
 */
package de.talnolor.model;

/** Whether a connection runs as planned, or a part of it or all of it is cancelled. */
public enum ConnectionState {
    NORMAL, PARTIAL_CANCEL, CANCEL
}
