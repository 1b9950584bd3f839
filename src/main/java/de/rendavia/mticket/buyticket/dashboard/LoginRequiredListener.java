package de.rendavia.mticket.buyticket.dashboard;

/**
 * Is told that the customer's session has ended and a login is needed.
 */
public interface LoginRequiredListener {
    void onLoginRequired();
}
