package de.rendavia.mticket.init;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;

import talnolor.AppContext;

/**
 * Makes the shop ready in a process: its context and its backend.
 */
public final class AppInitializer {
    private AppInitializer() {
    }

    public static void initialize(Context context) {
        AppContext.set(context);
        BackendManager.initialize(context);
    }
}
