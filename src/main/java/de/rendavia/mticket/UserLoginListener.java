package de.rendavia.mticket;

import talnolor.LogoutListener;

/**
 * A shop screen that is told when the customer logs in or out: one of the shop's login and logout
 * listeners (LogoutListeners), registered through AppInitializer.
 */
public interface UserLoginListener extends LogoutListener {
}
