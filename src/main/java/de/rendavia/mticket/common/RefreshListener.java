package de.rendavia.mticket.common;

import talnolor.RequestStatus;

/**
 * Is told how a refresh of the shop's data goes: its start, its state, its end and its result.
 */
public interface RefreshListener {
    void onStarted();

    void onStateChanged(RequestStatus status);

    void onStopped();

    void onRefreshResult(boolean result, boolean fromBackground);
}
