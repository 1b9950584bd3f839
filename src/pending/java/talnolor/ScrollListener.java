/*
 * Listener whose scroll and event callbacks both default to doing nothing, so implementers
 * override only what they need.
 */
package talnolor;

public interface ScrollListener extends dg3 {
    default void onScroll(long position) {}

    default void onEvent(fz8 event) {}
}
