/*
 * Holds a route's altitudes as four immutable, nullable values.
 */
package de.talnolor.model;

/** The altitudes of a walk or bike route in meters: its ascent, descent, highest and lowest point; null when not known. */
public class Altitudes {
    /**
     * Boxed Integer, so an unknown value (null) stays distinct from a real 0 m; unboxing a null
     * getter result into an int throws.
     */
    private final Integer positive;
    private final Integer negative;
    private final Integer maximum;
    private final Integer minimum;

    /**
     * Every value is unknown, as when a route carries no altitude data.
     */
    public Altitudes() {
        this(null, null, null, null);
    }

    public Altitudes(Integer positive, Integer negative, Integer maximum, Integer minimum) {
        this.positive = positive;
        this.negative = negative;
        this.maximum = maximum;
        this.minimum = minimum;
    }

    public Integer getPositive() { return positive; }
    public Integer getNegative() { return negative; }
    public Integer getMaximum() { return maximum; }
    public Integer getMinimum() { return minimum; }
}
