/*
 * Marker interface that adds no members beyond those of BaseMarker.
 */
package talnolor;

public interface ExtendedMarker extends BaseMarker {
}
