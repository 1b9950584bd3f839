/*
 * Callback pair for the login and the logout of the shop's customer.
 */
package talnolor;

/**
 * Is told when the shop's customer logs in or out.
 */
public interface LogoutListener {
    void onUserLoggedIn();

    void onUserLoggedOut();
}
