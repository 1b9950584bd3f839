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

    /** An event with its parameters, e.g. the type of a closed map flyout. */
    public static void trackEvent(String event, Parameter... parameters) {
        StringBuilder text = new StringBuilder(event);
        for (Parameter parameter : parameters) {
            text.append(' ').append(parameter.name).append('=').append(parameter.value);
        }
        trackEvent(text.toString());
    }

    /** A named value of a tracked event. */
    public static class Parameter {
        public final String name;
        public final String value;

        public Parameter(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
