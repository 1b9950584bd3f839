/*
 * Base for one tracking service. Subclasses implement the session, event and screen calls, and
 * read their target from the config, which is fixed at construction.
 */
package talnolor;

import android.app.Activity;

import de.talnolor.tracking.data.TrackingEntry;

/**
 * One tracking service, as the app's tracking (Webbug) hands it sessions, events and screens.
 */
public abstract class TrackingAdapter {
    public final TrackingConfig config;

    public TrackingAdapter(TrackingConfig config) {
        this.config = config;
    }

    public abstract void startSession();

    public abstract void endSession();

    public abstract void trackEvent(TrackingEntry trackingEntry);

    public abstract void trackScreen(Activity activity, TrackingEntry trackingEntry);
}
