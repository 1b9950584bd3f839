package de.rendavia.mticket.tracking;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.LogCat;

/**
 * Stand-in for the shop's usage tracking (a Matomo tracker at the backend's tracking URL): with the
 * backend's tracking licence (mobileShop.Tracking) an event is written to the log instead of being
 * sent; without it, nothing is tracked.
 */
public final class TrackingManager {
    private static final TrackingManager INSTANCE = new TrackingManager();

    public static TrackingManager getInstance() {
        return INSTANCE;
    }

    public static TrackingManager get() {
        return INSTANCE;
    }

    public void trackButton(String label) {
        trackButtonEvent(label, null);
    }

    public void trackView(android.app.Activity activity, String view) {
        if (isEnabled()) {
            LogCat.i("TrackingManager", "view " + view);
        }
    }

    public boolean isEnabled() {
        return BackendManager.getActiveBackend().hasTracking();
    }

    public void trackButtonEvent(String label, String value) {
        if (isEnabled()) {
            LogCat.i("TrackingManager", "button " + label + ": " + value);
        }
    }

    public void trackButtonEvent(String label) {
        trackButtonEvent(label, null);
    }

    public void trackListItemEvent(String label, String value) {
        if (isEnabled()) {
            LogCat.i("TrackingManager", "list item " + label + ": " + value);
        }
    }

    public void trackPageEvent(android.app.Activity activity, String page) {
        if (isEnabled()) {
            LogCat.i("TrackingManager", "page " + page);
        }
    }

    public void trackErrorEvent(String category, String message) {
        if (isEnabled()) {
            LogCat.i("TrackingManager", "error " + category + ": " + message);
        }
    }

    public void trackPurchase(TrackingCart cart) {
        if (isEnabled()) {
            LogCat.i("TrackingManager", "purchase " + cart);
        }
    }
}
