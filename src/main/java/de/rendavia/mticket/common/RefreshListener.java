/*
 * All four callbacks have empty defaults, so a listener implements only the stages it needs, such
 * as onRefreshResult.
 */
package de.rendavia.mticket.common;

import talnolor.RequestStatus;

/**
 * Is told how a refresh of the shop's data goes: its start, its state, its end and its result.
 */
public interface RefreshListener {
    default void onStarted() {
    }

    default void onStateChanged(RequestStatus status) {
    }

    default void onStopped() {
    }

    default void onRefreshResult(boolean result, boolean fromBackground) {
    }
}
