package de.talnolor.model;

import java.util.List;

import talnolor.DateValue;
import talnolor.RealtimeState;
import talnolor.Section;
import talnolor.TimeValue;

/**
 * A connection from a departure to an arrival on a date: its sections, state and duration, and the
 * context that the server rebuilds it from (reconstruction).
 */
public class Connection {
    private final String id;
    private final DateValue date;
    private final List<Section> sections;
    private final int changes;
    private final Integer duration;
    private final String reconstructionContext;
    private final TariffDataModel tariffData;

    public Connection(String id, DateValue date, List<Section> sections, int changes, Integer duration,
                      String reconstructionContext, TariffDataModel tariffData) {
        this.id = id;
        this.date = date;
        this.sections = sections;
        this.changes = changes;
        this.duration = duration;
        this.reconstructionContext = reconstructionContext;
        this.tariffData = tariffData;
    }

    public String getId() { return id; }
    public DateValue getDate() { return date; }
    public DateValue getDepartureDate() { return date; }
    public List<Section> getSections() { return sections; }
    public Section getSection(int index) { return sections.get(index); }
    public int getSectionCount() { return sections.size(); }
    public int getChanges() { return changes; }
    /** Duration in seconds; null when not known. */
    public Integer getDuration() { return duration; }
    public String getReconstructionContext() { return reconstructionContext; }
    /** The connection's tariffs; null when the server gave none. */
    public TariffDataModel getTariffData() { return tariffData; }
    public boolean isTariffLoaded() { return tariffData != null; }

    public Stop getDeparture() { return sections.get(0).getDeparture(); }
    public Stop getArrival() { return sections.get(sections.size() - 1).getArrival(); }
    public Stop getDepartureStop() { return getDeparture(); }
    public Stop getArrivalStop() { return getArrival(); }
    public Stop getDestination() { return getArrival(); }

    /** DELAYED when a stop runs later than scheduled, ON_TIME with real times all on schedule, else NONE. */
    public RealtimeState getRealtimeData() {
        RealtimeState state = RealtimeState.NONE;
        for (Section section : sections) {
            for (Stop stop : new Stop[]{section.getDeparture(), section.getArrival()}) {
                if (later(stop.getRealDepartureTime(), stop.getDepartureTime()) || later(stop.getRealArrivalTime(), stop.getArrivalTime())) {
                    return RealtimeState.DELAYED;
                }
                if (stop.getRealDepartureTime() != null || stop.getRealArrivalTime() != null) {
                    state = RealtimeState.ON_TIME;
                }
            }
        }
        return state;
    }

    private static boolean later(TimeValue real, TimeValue planned) {
        return real != null && planned != null && real.compareTo(planned) > 0;
    }

    /** CANCEL when every section is cancelled, PARTIAL_CANCEL when some are. */
    public ConnectionState getState() {
        int cancelled = 0;
        for (Section section : sections) {
            if (section.getDeparture().isDepartureCancelled() || section.getArrival().isArrivalCancelled()) {
                cancelled++;
            }
        }
        return cancelled == 0 ? ConnectionState.NORMAL
                : cancelled == sections.size() ? ConnectionState.CANCEL : ConnectionState.PARTIAL_CANCEL;
    }
}
