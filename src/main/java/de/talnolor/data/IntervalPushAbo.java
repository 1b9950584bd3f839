/*
 * Builds a time-window subscription from a connection search and starts the window at the time of
 * the search's request time.
 */
package de.talnolor.data;

import kotlinx.datetime.LocalTime;
import talnolor.ConnectionRequestParams;

/** The subscription of a search's connections in a time window (commuter alert), from the search's time on. */
public class IntervalPushAbo extends ConnectionRequestPushAbo {
    private LocalTime intervalBegin;

    public IntervalPushAbo(ConnectionRequestParams reqParams) {
        super(reqParams);
        // Without a request time, the begin stays null until setIntervalBegin is called.
        if (reqParams.getRequestTime() != null) intervalBegin = reqParams.getRequestTime().getTime();
    }

    public LocalTime getIntervalBegin() { return intervalBegin; }
    public void setIntervalBegin(LocalTime intervalBegin) { this.intervalBegin = intervalBegin; }
}
