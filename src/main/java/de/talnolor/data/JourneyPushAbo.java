/*
 * Holds the journey that a subscription watches, with the id, stops and times of the part between
 * departure and arrival. Everything but the journey is set after construction.
 */
package de.talnolor.data;

import de.talnolor.model.Journey;
import de.talnolor.model.Location;
import kotlinx.datetime.LocalDateTime;

/** The subscription of one journey (a run of a line) between two of its stops. */
public class JourneyPushAbo extends PushAbo {
    private final Journey journey;
    private String journeyId;
    /**
     * The stops and times start null and are filled by their setters; nothing here checks that
     * departure comes before arrival.
     */
    private Location journeyDepartureLocation;
    private Location journeyArrivalLocation;
    private LocalDateTime journeyDepartureTime;
    private LocalDateTime journeyArrivalTime;

    public JourneyPushAbo(Journey journey) {
        this.journey = journey;
        // The id is copied once here. setJourneyId later changes only this copy, never the
        // journey, which stays fixed.
        this.journeyId = journey.getId();
    }

    public Journey getJourney() { return journey; }
    public String getJourneyId() { return journeyId; }
    public void setJourneyId(String journeyId) { this.journeyId = journeyId; }
    public Location getJourneyDepartureLocation() { return journeyDepartureLocation; }
    public void setJourneyDepartureLocation(Location location) { this.journeyDepartureLocation = location; }
    public Location getJourneyArrivalLocation() { return journeyArrivalLocation; }
    public void setJourneyArrivalLocation(Location location) { this.journeyArrivalLocation = location; }
    public LocalDateTime getJourneyDepartureTime() { return journeyDepartureTime; }
    public void setJourneyDepartureTime(LocalDateTime time) { this.journeyDepartureTime = time; }
    public LocalDateTime getJourneyArrivalTime() { return journeyArrivalTime; }
    public void setJourneyArrivalTime(LocalDateTime time) { this.journeyArrivalTime = time; }
}
