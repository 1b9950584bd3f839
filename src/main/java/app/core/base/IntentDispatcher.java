/*
 * Routes an intent to at most one listener, found by the intent's action in a map that callers
 * fill and empty by action.
 */
package app.core.base;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the activity's new intents to the listener registered for their action.
 */
public final class IntentDispatcher {
    /**
     * Holds one listener per action, so adding under an action already present replaces the
     * earlier listener.
     */
    private final Map<String, IntentListener> listeners = new HashMap<>();

    public void addIntentListener(String action, IntentListener listener) {
        listeners.put(action, listener);
    }

    public void removeIntentListener(String action) {
        listeners.remove(action);
    }

    /**
     * True when a listener took the intent.
     */
    public boolean dispatch(Intent intent) {
        // HashMap accepts a null key, so an intent without an action finds a listener only if one
        // was added under null.
        IntentListener listener = listeners.get(intent.getAction());
        if (listener == null) {
            return false;
        }
        listener.onNewIntent(intent);
        return true;
    }
}
