/*
 * An empty final class that declares no members and cannot be subclassed.
 */
package talnolor;

public final class ReservedMarker {
}
