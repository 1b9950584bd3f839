/*
 * Declares a public interface with no members, so it can serve only as a type marker.
 */
package talnolor;

public interface EmptyMarker2 { }
