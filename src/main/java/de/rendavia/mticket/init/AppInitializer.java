/*
 * Process-wide static setup and shared registries. initialize stores the context, sets up the
 * backend and starts the work manager unless something else already has. Listeners are kept in one
 * untyped list and picked out by type when events arrive. Login listeners are also registered with
 * LogoutListeners. The sync methods use stored preferences to decide whether the catalogue and
 * ticket syncs start. Logo images are cached as files and fetched in the background.
 */
package de.rendavia.mticket.init;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import androidx.core.content.ContextCompat;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.TickeosLibraryProductSyncEventListener;
import de.rendavia.mticket.UserLoginListener;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.logo.LogoRegistry;
import de.rendavia.mticket.services.sync.manifest.ManifestSyncService;
import de.rendavia.mticket.services.sync.tickets.TicketSyncService;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.PrefsUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import talnolor.AppContext;
import talnolor.LogoutListeners;

/**
 * Makes the shop ready in a process: its context, its backend and the work manager of its
 * background syncs.
 */
public final class AppInitializer {
    /** The screens that follow the shop's syncs, purchases and logins, each told of the events of its listener types. */
    private static final List<Object> listeners = new CopyOnWriteArrayList<>();

    private AppInitializer() {
    }

    /**
     * Duplicates are ignored, so a screen added twice still receives each event only once.
     */
    public static void addListener(Object listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // A login listener is also registered for logout events, unless it is already there.
        if (listener instanceof UserLoginListener && !LogoutListeners.listeners.contains(listener)) {
            LogoutListeners.addListener((UserLoginListener) listener);
        }
    }

    /**
     * Removes the listener from both lists; an unknown listener changes nothing.
     */
    public static void removeListener(Object listener) {
        listeners.remove(listener);
        LogoutListeners.listeners.remove(listener);
    }

    /** The listeners of the type. */
    public static <T> List<T> getListeners(Class<T> type) {
        // Filters by runtime type, so one listener that implements several interfaces appears in
        // each matching result. Each call returns a new list.
        List<T> found = new ArrayList<>();
        for (Object listener : listeners) {
            if (type.isInstance(listener)) {
                found.add(type.cast(listener));
            }
        }
        return found;
    }

    /** The journey planner of the app that holds the shop: its connection search. */
    public static Intent getJourneyPlannerIntent() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(de.talnolor.android.BuildConfig.TALNOLOR_INTERAPP_SCHEME + "://eos?screen=connectionsearch"));
    }

    /** Runs a library action (TickeosLibrary.ACTION in the arguments) on the shop's screen. */
    public static void startLibraryAction(TickeosActivity activity, Bundle arguments, boolean reset) {
        LogoutListeners.handleLibraryData(activity, arguments, reset);
    }

    /**
     * Syncs the catalogue if asked (forced: even when its last sync is recent); the product sync
     * listeners are told how it ended. Returns whether a sync was started.
     */
    public static boolean startSync(Activity activity, boolean forced, boolean products) {
        // With no activity, or no product sync asked for, nothing starts and false is returned.
        if (activity == null || !products) {
            return false;
        }
        // The receiver posts results to the main thread, so listeners may touch views.
        return ManifestSyncService.start(activity, new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                for (TickeosLibraryProductSyncEventListener listener : getListeners(TickeosLibraryProductSyncEventListener.class)) {
                    // Only the download-failure code counts as a failure; every other code,
                    // including unknown ones, is reported as finished.
                    if (resultCode == ManifestSyncService.RESULT_MESSAGE_DOWNLOAD_FAILED) {
                        listener.onProductSyncFailed(resultCode);
                    } else {
                        listener.onProductSyncFinished();
                    }
                }
            }
        }, forced, "AppInitializer");
    }

    /**
     * Syncs the customer's tickets (TicketSyncService), unless neither immediately nor forced asks
     * for it and the last ticket sync is more recent than the catalogue's cache time; with products,
     * the catalogue too. Returns whether a ticket sync runs.
     */
    public static boolean startSync(Activity activity, boolean immediately, boolean products, boolean forced) {
        if (activity == null) {
            return false;
        }
        // The catalogue sync is attempted first, whatever happens to the tickets, and its result
        // is ignored.
        startSync(activity, forced, products);
        long lastSync = PrefsUtil.getLong(activity, MobileShopPrefKey.LAST_TICKET_SYNC, 0L);
        // A missing last sync reads as 0, so the difference is huge and the sync runs. A sync 10
        // minutes ago with a longer cache time is skipped unless immediately or forced is set.
        if (!immediately && !forced && System.currentTimeMillis() - lastSync < ManifestSyncService.CACHE_TIME_MS) {
            return false;
        }
        return TicketSyncService.start(activity, forced);
    }

    /** Whether a purchase was made whose tickets have not come with a ticket sync yet. */
    public static boolean isPurchaseSyncNeeded(Context context) {
        // A missing key reads as 0; only a stored non-zero value means a purchase is pending.
        return PrefsUtil.getLong(context, MobileShopPrefKey.PURCHASE_IN_PROGRESS, 0L) != 0L;
    }

    /**
     * The drawable of the app's resources with the name, null for none.
     */
    public static Drawable loadIcon(Context context, String name) {
        // A null name skips the lookup, and getIdentifier gives 0 for an unknown name; both cases
        // return null.
        int id = name == null ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }

    /**
     * The image at the URL as it was last downloaded (kept in the cache folder), null until then;
     * it is downloaded in the background, and LogoRegistry's listeners are told when its file is
     * there.
     */
    public static Drawable loadDrawable(Context context, String url) {
        // String.hashCode is fixed for a given text, so each URL maps to the same file in every
        // run.
        File file = new File(context.getCacheDir(), "logo-" + Integer.toHexString(url.hashCode()));
        // A file that exists but cannot be decoded also gives null and leads to a new download.
        Drawable drawable = file.exists() ? Drawable.createFromPath(file.getPath()) : null;
        if (drawable == null) {
            // The download runs off the calling thread. The caller gets null now and learns of the
            // file through LogoRegistry.
            Executors.newSingleThreadExecutor().execute(() -> {
                try (InputStream in = new URL(url).openStream()) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    LogoRegistry.getInstance().notifyFileChanged(url, file);
                } catch (IOException e) {
                    // Failures are only logged; the next call for the same URL tries again.
                    LogCat.w("AppInitializer", "logo " + url + ": " + e);
                }
            });
        }
        return drawable;
    }

    public static void initialize(Context context) {
        AppContext.set(context);
        BackendManager.initialize(context);
        // what the work library's start-up provider does in an app whose manifest has it
        if (!WorkManager.isInitialized()) {
            // WorkManager.initialize throws when already initialized, so the check lets initialize
            // be called more than once.
            WorkManager.initialize(context, new Configuration.Builder().build());
        }
    }
}
