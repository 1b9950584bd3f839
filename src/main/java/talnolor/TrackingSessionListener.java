/*
 * Forwards session start, session end, event tracking and screen tracking to the SessionTracker in
 * tracker, dropping the Activity and TrackingEntry arguments. The constructor never sets tracker,
 * so it must be assigned before any call.
 */
package talnolor;

import android.app.Activity;

import de.talnolor.tracking.data.TrackingEntry;

public final class TrackingSessionListener extends TrackingAdapter {
    public SessionTracker tracker;

    public TrackingSessionListener(TrackingConfig activity) {
        super(activity);
    }

    @Override
    public final void endSession() {
        this.tracker.endSession();
    }

    @Override
    public final void startSession() {
        this.tracker.startSession();
    }

    @Override
    public final void trackEvent(TrackingEntry trackingEntry) {
        this.tracker.trackEvent();
    }

    @Override
    public final void trackScreen(Activity activity, TrackingEntry trackingEntry) {
        this.tracker.trackScreen();
    }
}
