/*
 * Models a connection as an ordered section list and derives its stops, cancellation state,
 * real-time status and type from those sections on every call, without caching. The constructor
 * hands the list to SectionNeighbours.linkAll, and copy passes the same list again. Departure and
 * arrival read the first and last section, so they need at least one section, which a connection
 * read back by ConnectionSerializer lacks. The subscription id is the only mutable field. The
 * checksum and the reconstruction context are the same string, which is what ConnectionSerializer
 * keeps.
 */
package de.talnolor.model;

import java.util.List;

import talnolor.DateValue;
import talnolor.Section;
import talnolor.SectionNeighbours;
import talnolor.SectionType;
import talnolor.TimeValue;
import talnolor.ChangeProbability;
import talnolor.CommuterSupport;
import talnolor.ConnectionType;
import talnolor.EcoInfo;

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
    /**
     * Not a constructor argument, so copy sets it separately after construction.
     */
    private String subscriptionId;

    public Connection(String id, DateValue date, List<Section> sections, int changes, Integer duration,
                      String reconstructionContext, TariffDataModel tariffData) {
        this.id = id;
        this.date = date;
        this.sections = sections;
        this.changes = changes;
        this.duration = duration;
        this.reconstructionContext = reconstructionContext;
        this.tariffData = tariffData;
        // Runs after the fields are set, on every construction, including copies that pass the
        // same list.
        SectionNeighbours.linkAll(sections);
    }

    /** The bundle form of a connection (ConnectionSerializer). */
    public static kotlinx.serialization.KSerializer<Connection> serializer() {
        return ConnectionSerializer.INSTANCE;
    }

    /** A copy with the same sections, tariffs and subscription. */
    public Connection copy() {
        // The section list and tariff object are shared with the original, not duplicated.
        Connection copy = new Connection(id, date, sections, changes, duration, reconstructionContext, tariffData);
        copy.subscriptionId = subscriptionId;
        return copy;
    }

    public String getId() { return id; }
    public DateValue getDate() { return date; }
    /**
     * Always the same value as getDate.
     */
    public DateValue getDepartureDate() { return date; }
    public List<Section> getSections() { return sections; }
    public Section getSection(int index) { return sections.get(index); }
    public int getSectionCount() { return sections.size(); }
    public int getChanges() { return changes; }
    /** Duration in minutes; null when not known. */
    public Integer getDuration() { return duration; }
    /**
     * The only state the bundle form keeps besides the id and date; getChecksum returns it too.
     */
    public String getReconstructionContext() { return reconstructionContext; }
    /** The checksum that the server knows the connection by: its reconstruction key, as push subscriptions keep it. */
    public String getChecksum() { return reconstructionContext; }
    /** The push subscription that the connection belongs to; null when none. */
    public String getSubscriptionId() { return subscriptionId; }
    public void setSubscriptionId(String subscriptionId) { this.subscriptionId = subscriptionId; }
    /** The connection's emissions; the server gives none here. */
    public EcoInfo getEcoInfo() { return new EcoInfo(null, null); }
    /** How likely the changes are made; null when the server does not tell. */
    public ChangeProbability getChangeProbability() { return null; }
    /** Whether commuter alerts can be set for the connection. */
    public CommuterSupport getCommuterSupport() { return CommuterSupport.NO; }

    /** Whether the connection can be travelled: not cancelled, and not cancelled in part. */
    public boolean isRideable() { return getState() == ConnectionState.NORMAL; }

    /** WALKONLY, BIKEONLY or CARONLY when every section is a walk (bike ride, car ride), else NORMAL. */
    public ConnectionType getConnectionType() {
        // Starts true and is ANDed per section, so an empty section list also counts as walk only.
        boolean walkOnly = true;
        for (Section section : sections) {
            walkOnly &= section.getType() == SectionType.WALK;
        }
        // One non-walk section makes the whole connection NORMAL.
        return walkOnly ? ConnectionType.WALKONLY : ConnectionType.NORMAL;
    }
    /** The connection's tariffs; null when the server gave none. */
    public TariffDataModel getTariffData() { return tariffData; }
    public boolean isTariffLoaded() { return tariffData != null; }

    /**
     * Throws on an empty section list; getArrival below has the same precondition.
     */
    public Stop getDeparture() { return sections.get(0).getDeparture(); }
    public Stop getArrival() { return sections.get(sections.size() - 1).getArrival(); }
    public Stop getDepartureStop() { return getDeparture(); }
    public Stop getArrivalStop() { return getArrival(); }
    public Stop getDestination() { return getArrival(); }

    /** The stops that the search asked the connection to pass (the model keeps none). */
    public List<Stop> getVias() { return java.util.Collections.emptyList(); }

    /** The stops where the connection changes: the arrival of every section but the last. */
    public List<Stop> getStops() {
        // Three sections give the arrivals of sections 0 and 1, while one or zero sections give an
        // empty list, because the bound is size - 1.
        java.util.ArrayList<Stop> stops = new java.util.ArrayList<>();
        for (int i = 0; i < sections.size() - 1; i++) {
            stops.add(sections.get(i).getArrival());
        }
        return stops;
    }

    /** DELAYED when a stop runs later than scheduled, IN_TIME with real times all on schedule, else NO_INFO. */
    public RealtimeStatus getRealtimeData() {
        // Both stops of each section are checked for both real departure and real arrival times.
        RealtimeStatus state = RealtimeStatus.NO_INFO;
        for (Section section : sections) {
            for (Stop stop : new Stop[]{section.getDeparture(), section.getArrival()}) {
                if (later(stop.getRealDepartureTime(), stop.getDepartureTime()) || later(stop.getRealArrivalTime(), stop.getArrivalTime())) {
                    // Returns at the first late time, so a later stop cannot turn the result back
                    // to IN_TIME; for example, real 10:05 against planned 10:03 gives DELAYED.
                    return RealtimeStatus.DELAYED;
                }
                // Any real time that is not late, whether early or on time, raises the result from
                // NO_INFO to IN_TIME.
                if (stop.getRealDepartureTime() != null || stop.getRealArrivalTime() != null) {
                    state = RealtimeStatus.IN_TIME;
                }
            }
        }
        return state;
    }

    /**
     * False when either time is null, so a missing real time never counts as a delay, and equal
     * times are not late.
     */
    private static boolean later(TimeValue real, TimeValue planned) {
        return real != null && planned != null && real.compareTo(planned) > 0;
    }

    /** CANCEL when every section is cancelled, PARTIAL_CANCEL when some are. */
    public ConnectionState getState() {
        // A section counts once even if both its departure and its arrival are cancelled.
        int cancelled = 0;
        for (Section section : sections) {
            if (section.getDeparture().isDepartureCancelled() || section.getArrival().isArrivalCancelled()) {
                cancelled++;
            }
        }
        // With 3 sections, 0 cancelled gives NORMAL, 1 or 2 give PARTIAL_CANCEL and 3 give CANCEL;
        // an empty list gives NORMAL.
        return cancelled == 0 ? ConnectionState.NORMAL
                : cancelled == sections.size() ? ConnectionState.CANCEL : ConnectionState.PARTIAL_CANCEL;
    }
}
