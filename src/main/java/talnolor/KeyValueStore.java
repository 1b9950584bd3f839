package talnolor;

/**
 * A named store of string values.
 */
public interface KeyValueStore {
    /**
     * The stored value, or null when there is none.
     */
    String get(String key);

    /**
     * Stores the value; null removes the key.
     */
    void put(String key, String value);
}
