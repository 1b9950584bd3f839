package de.rendavia.mticket.init;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import de.rendavia.mticket.backend.BackendManager;

import talnolor.AppContext;

/**
 * Makes the shop ready in a process: its context, its backend and the work manager of its
 * background syncs.
 */
public final class AppInitializer {
    private AppInitializer() {
    }

    public static void initialize(Context context) {
        AppContext.set(context);
        BackendManager.initialize(context);
        // what the work library's start-up provider does in an app whose manifest has it
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(context, new Configuration.Builder().build());
        }
    }
}
