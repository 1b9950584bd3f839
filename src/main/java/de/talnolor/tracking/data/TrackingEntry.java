/*
 * One tracking entry: a name and its string parameters, fixed at construction and serializable as
 * a whole.
 */
package de.talnolor.tracking.data;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One tracked event or screen with its parameters; the watch app sends it serialized.
 */
public final class TrackingEntry implements Serializable {
    /**
     * A fixed id stops Java serialization from deriving one from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private final String name;
    private final HashMap<String, String> params;

    public TrackingEntry(String name, HashMap<String, String> params) {
        this.name = name;
        this.params = params;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored map itself, so changing it changes this entry.
     */
    public HashMap<String, String> getParams() {
        return params;
    }
}
