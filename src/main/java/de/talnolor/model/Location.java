package de.talnolor.model;

/**
 * A place of the journey planner, such as a station, known by its name.
 */
public class Location {
    private final String name;

    public Location(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static final class Builder {
        public String name;

        public Location build() {
            return new Location(name);
        }
    }
}
