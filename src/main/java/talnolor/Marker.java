package talnolor;

/**
 * Interface without members. Implementing it adds no methods.
 * Declares no methods; implementing it only tags a type.
 */
public interface Marker {
}
