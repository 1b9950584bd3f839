package de.talnolor.model;

import java.util.List;

/** A route line: its points in order. */
public class Polyline {
    private final List<LineSegment> points;

    public Polyline(List<LineSegment> points) {
        this.points = points;
    }

    public boolean hasPolyline() { return points != null; }

    public List<LineSegment> getPoints() { return points; }
}
