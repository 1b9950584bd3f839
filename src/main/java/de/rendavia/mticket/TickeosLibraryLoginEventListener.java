/*
 * One callback; StartupTask calls it with false when no new login is needed.
 */
package de.rendavia.mticket;

/**
 * Is told when the customer's login state is known anew (refreshRequested: the tickets are to be
 * synced even without a valid session).
 */
public interface TickeosLibraryLoginEventListener {
    void onLoginStateChanged(boolean refreshRequested);
}
