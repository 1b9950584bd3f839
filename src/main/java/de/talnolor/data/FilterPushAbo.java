/*
 * Holds a filter subscription's type, fixed at construction, and its time window and options,
 * which stay null until their setters are called.
 */
package de.talnolor.data;

import kotlinx.datetime.LocalDateTime;

/**
 * The subscription of a message filter (the server's PID filter) on the selected weekdays; the
 * daily time window is kept in stopLocation (its begin) and destinationLocation (its end).
 */
public class FilterPushAbo extends PushAbo {
    private final int filterType;
    private LocalDateTime stopLocation;
    private LocalDateTime destinationLocation;
    private String filterOptions;

    public FilterPushAbo(int filterType) {
        this.filterType = filterType;
    }

    public int getFilterType() { return filterType; }
    public LocalDateTime getStopLocation() { return stopLocation; }
    /**
     * Stores the date-time as given; nothing here compares it with the end set through
     * setDestinationLocation.
     */
    public void setStopLocation(LocalDateTime begin) { this.stopLocation = begin; }
    public LocalDateTime getDestinationLocation() { return destinationLocation; }
    public void setDestinationLocation(LocalDateTime end) { this.destinationLocation = end; }
    public String getFilterOptions() { return filterOptions; }
    /**
     * The options string is stored as it comes, without parsing here.
     */
    public void setFilterOptions(String filterOptions) { this.filterOptions = filterOptions; }
}
