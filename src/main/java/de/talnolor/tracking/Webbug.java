package de.talnolor.tracking;

import android.util.Log;

import de.talnolor.app.AppPreferences;

/**
 * The app's usage tracking: records the events that the user's actions raise, while tracking is
 * enabled. This build has no tracking backend to send them to, so they go to the log.
 */
public final class Webbug {
    private Webbug() {
    }

    public static void trackEvent(String event) {
        if (AppPreferences.getInstance().isTrackingEnabled()) {
            Log.d("Webbug", event);
        }
    }
}
