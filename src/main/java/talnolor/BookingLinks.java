/*
 * Routes a booking link to the screen registered under the tag "booking", using a new main
 * navigation handler for each call.
 */
package talnolor;

import android.app.Activity;

import de.talnolor.app.menu.MainNavigationHandler;

import java.util.HashMap;

/**
 * Opens the booking that a link asks for, on the screen registered under the tag "booking".
 */
public final class BookingLinks {
    private BookingLinks() {
    }

    /**
     * False while no booking screen is registered.
     */
    public static boolean handle(HashMap<String, String> params, Activity activity) {
        return new MainNavigationHandler(activity).performNavigation(activity, "booking");
    }
}
