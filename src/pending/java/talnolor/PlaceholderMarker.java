/*
 * Empty class implementing MarkerTypes.Marker that declares no members of its own.
 */
package talnolor;

public final class PlaceholderMarker implements MarkerTypes.Marker {
}
