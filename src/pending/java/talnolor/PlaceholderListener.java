/*
 * Event source listener that adds no behaviour of its own beyond what EventSource.Listener
 * provides.
 */
package talnolor;

public final class PlaceholderListener implements EventSource.Listener {
}
