/*
 * Keeps a station board's entries as given, plus one Options flag that says whether the board
 * lists departures.
 */
package de.talnolor.model;

import java.util.List;

/**
 * A station board as the departures widget shows it: its journeys in the order of their time at the
 * station, and whether it is a departure board.
 */
public class StationTable {
    private final List<StationTableJourney> entries;
    private final Options options;

    public StationTable(List<StationTableJourney> entries, Options options) {
        this.entries = entries;
        this.options = options;
    }

    public List<StationTableJourney> getEntries() {
        // Returns the stored list itself, not a copy.
        return entries;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public Options getOptions() {
        return options;
    }

    /**
     * Static nested class, so Options can be built without a StationTable; it holds one immutable
     * flag.
     */
    public static class Options {
        private final boolean departureBoard;

        public Options(boolean departureBoard) {
            this.departureBoard = departureBoard;
        }

        public boolean isDepartureBoard() {
            return departureBoard;
        }
    }
}
