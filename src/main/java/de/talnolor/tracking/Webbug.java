/*
 * Sends tracking calls to the services built from the config, held in an adapter list made on
 * first use. Sessions are counted by id, so the services see one session from the first start to
 * the last end. The methods that touch the shared state are synchronized on the class. Each call
 * asks adapters() afresh, so turning tracking off stops all calls at once.
 */
package de.talnolor.tracking;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import de.talnolor.app.AppPreferences;
import de.talnolor.app.MainConfig;
import de.talnolor.tracking.data.TrackingEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import talnolor.KeyValueStores;
import talnolor.SessionTracker;
import talnolor.TrackingAdapter;
import talnolor.TrackingConfig;
import talnolor.TrackingSessionListener;

/**
 * The app's usage tracking: sessions, events and screens go to each tracking service of the
 * config (TRACKING_URL), and only while the user has tracking enabled in {@link AppPreferences}.
 */
public final class Webbug {
    /**
     * The tracking services, made on first use.
     */
    public static List<TrackingAdapter> adapters;

    /**
     * Ids of sessions started and not yet ended; lastSession hands out the next id.
     */
    private static final Set<Integer> openSessions = new HashSet<>();
    private static int lastSession;

    private Webbug() {
    }

    /**
     * Opens a session, also where the app's start has not run (a watch message); the services see
     * one session while any is open. Returns the session to end.
     */
    public static synchronized int startSession(Context context) {
        MainConfig.init(context);
        KeyValueStores.init(context);
        if (openSessions.isEmpty()) {
            for (TrackingAdapter adapter : adapters()) {
                adapter.startSession();
            }
        }
        // Ids count up from 1: two starts give 1 and 2; ending 1 leaves the session open, and
        // ending 2 then closes it.
        openSessions.add(++lastSession);
        return lastSession;
    }

    public static synchronized void endSession(int session) {
        // An unknown or already ended id removes nothing and ends nothing, so ending twice has no
        // effect.
        if (openSessions.remove(session) && openSessions.isEmpty()) {
            for (TrackingAdapter adapter : adapters()) {
                adapter.endSession();
            }
        }
    }

    public static void trackEvent(String name) {
        trackEvent(name, new Bundle());
    }

    public static synchronized void trackEvent(String name, Bundle params) {
        TrackingEntry entry = new TrackingEntry(name, toMap(params));
        for (TrackingAdapter adapter : adapters()) {
            adapter.trackEvent(entry);
        }
    }

    public static synchronized void trackScreen(Activity activity, String name, Bundle params) {
        TrackingEntry entry = new TrackingEntry(name, toMap(params));
        for (TrackingAdapter adapter : adapters()) {
            adapter.trackScreen(activity, entry);
        }
    }

    private static List<TrackingAdapter> adapters() {
        // With tracking off the list is empty and the adapters are not built.
        if (!AppPreferences.getInstance().isTrackingEnabled()) {
            return Collections.emptyList();
        }
        // Built once; with no TRACKING_URL the empty list is kept and not built again.
        if (adapters == null) {
            adapters = new ArrayList<>();
            String url = MainConfig.instance.getString("TRACKING_URL", "");
            if (!url.isEmpty()) {
                TrackingSessionListener listener = new TrackingSessionListener(new TrackingConfig(url));
                listener.tracker = new SessionTracker(url);
                adapters.add(listener);
            }
        }
        return adapters;
    }

    private static HashMap<String, String> toMap(Bundle params) {
        HashMap<String, String> map = new HashMap<>();
        for (String key : params.keySet()) {
            // Each value becomes its string form, so a null value is stored as the text null.
            map.put(key, String.valueOf(params.get(key)));
        }
        return map;
    }

    /** A screen shown, without parameters. */
    public static void trackScreen(Activity activity, String name) {
        trackScreen(activity, name, new Bundle());
    }

    /** An event with its parameters (null ones left out), e.g. the type of a closed map flyout. */
    public static void trackEvent(String name, Parameter... parameters) {
        Bundle params = new Bundle();
        for (Parameter parameter : parameters) {
            if (parameter != null) {
                // A parameter whose value is null is still put in, and the map then holds the text
                // null for it.
                params.putString(parameter.name, parameter.value);
            }
        }
        trackEvent(name, params);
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
