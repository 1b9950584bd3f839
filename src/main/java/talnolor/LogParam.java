/*
 * Immutable name and value pair for log messages with value equality: params with equal names and
 * equal values, nulls included, are equal and hash alike.
 */
package talnolor;

import java.util.Objects;

/**
 * A named value that a log message carries along.
 */
public final class LogParam {
    private final String name;
    private final String value;

    public LogParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LogParam && Objects.equals(name, ((LogParam) o).name) && Objects.equals(value, ((LogParam) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value);
    }
}
