/*
 * Base for exporters that fix a title and description at construction and leave the delivery to
 * the subclass's export. One constructor takes a connection and leaves location and time null. The
 * other takes a location and time and leaves the connection null, so a subclass can tell its
 * source by which fields are set.
 */
package talnolor;

import android.content.Context;

import de.talnolor.model.Connection;
import de.talnolor.model.Location;

import kotlinx.datetime.LocalDateTime;

/**
 * Exports a connection, or a location at a time, to another app: with the title and description
 * that it is exported under.
 */
public abstract class Exporter {
    protected final Object connection;
    protected final Object targetLocation;
    protected final Object targetDateTime;
    protected final Object title;
    protected final Object description;

    protected Exporter(Connection connection) {
        this.connection = connection;
        this.targetLocation = null;
        this.targetDateTime = null;
        // The title joins the connection's departure and arrival location names with an en dash.
        this.title = connection.getDeparture().getLocation().getName() + " – " + connection.getArrival().getLocation().getName();
        StringBuilder details = new StringBuilder();
        // Each section becomes one line: departure time and place, a dash, arrival time and place,
        // then the section's name in parentheses.
        for (Section section : connection.getSections()) {
            details.append(section.getDeparture().getTime()).append(' ').append(section.getDeparture().getLocation().getName())
                    .append(" – ").append(section.getArrival().getArrivalTime()).append(' ').append(section.getArrival().getLocation().getName())
                    .append(" (").append(section.getName()).append(")\n");
        }
        // trim drops the newline after the last section.
        this.description = details.toString().trim();
    }

    protected Exporter(Location location, LocalDateTime dateTime) {
        this.connection = null;
        this.targetLocation = location;
        this.targetDateTime = dateTime;
        this.title = location.getName();
        // For a location, the title and the description are both its name.
        this.description = location.getName();
    }

    public abstract ExportType getType();

    public abstract void export(Context context);
}
