package de.rendavia.mticket;

/**
 * Is told when the customer logs in or out.
 */
public interface UserLoginListener {
    void onUserLoggedIn();

    void onUserLoggedOut();
}
