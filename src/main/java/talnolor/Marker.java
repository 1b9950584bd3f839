package talnolor;

/**
 * Interface without members. Implementing it adds no methods.
 */
public interface Marker {
}
