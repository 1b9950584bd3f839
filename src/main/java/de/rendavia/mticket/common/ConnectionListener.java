/*
 * Callback interface for the three outcomes of the connection: connected, disconnected, or failed
 * with a Throwable.
 */
package de.rendavia.mticket.common;

/**
 * Is told when the shop's connection to its backend comes, goes or fails.
 */
public interface ConnectionListener {
    void onConnected();

    void onDisconnected();

    void onError(Throwable error);
}
