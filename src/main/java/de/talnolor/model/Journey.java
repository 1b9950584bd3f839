/*
 * Holds one run of a line and works out its cancellation state from its stops. The stop list is
 * stored as given. getStops and getDetails return that same list without copying it.
 */
package de.talnolor.model;

import java.util.List;

import talnolor.DateValue;

/** A journey: one run of a line on a date, with its product, direction and stops. */
public class Journey {
    private final String id;
    private final Product product;
    private final String direction;
    private final DateValue date;
    private final List<Stop> stops;

    public Journey(String id, Product product, String direction, DateValue date, List<Stop> stops) {
        this.id = id;
        this.product = product;
        this.direction = direction;
        this.date = date;
        this.stops = stops;
    }

    public String getId() { return id; }
    public Product getProduct() { return product; }
    public String getDirection() { return direction; }
    public DateValue getDate() { return date; }
    public List<Stop> getStops() { return stops; }

    /** CANCEL when all its stops are cancelled, PARTIAL_CANCEL when some are. */
    public JourneyState getState() {
        int cancelled = 0;
        for (Stop stop : stops) {
            // A stop counts once, even when both its arrival and its departure are cancelled.
            if (stop.isDepartureCancelled() || stop.isArrivalCancelled()) cancelled++;
        }
        // Example: 1 of 4 stops cancelled gives PARTIAL_CANCEL, and 4 of 4 gives CANCEL. An empty
        // list gives NORMAL because the zero check comes first.
        return cancelled == 0 ? JourneyState.NORMAL : cancelled == stops.size() ? JourneyState.CANCEL : JourneyState.PARTIAL_CANCEL;
    }

    /** The ride's route lines (the model keeps none: the map draws a line through the stops). */
    public List<Polyline> getPolylines() { return java.util.Collections.emptyList(); }

    /** The journeys that pass its stops beside it; null: a trip's answer holds none. */
    public JourneyList getJourneyList() { return null; }

    /** The journey's stops for its details screen; null when the server gave none. */
    public List<Stop> getDetails() { return stops == null || stops.isEmpty() ? null : stops; }
}
