/*
 * Publishes the phone's tracking setting to the watch as one data item under PATH, holding a
 * single boolean keyed "tracking". init must run first with any context, since only its
 * application context is kept. runInitialSync then builds the data client on first need and writes
 * the item, blocking until the write finishes or fails.
 */
package core.app.wear;

import android.content.Context;

import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import de.talnolor.app.AppPreferences;

/**
 * Hands the phone's settings that the watch app shares to the watch, as the data item
 * {@link #PATH}: whether tracking is enabled, since the watch's tracking goes through the phone.
 */
public final class ConfigSyncHelper {
    public static final String PATH = "/talnolor/config/data";

    private static Context context;

    /**
     * The connection to the watch, play services' data client, made on the first sync.
     */
    public static DataClient client;

    private ConfigSyncHelper() {
    }

    public static void init(Context context) {
        ConfigSyncHelper.context = context.getApplicationContext();
    }

    /**
     * Runs on a worker thread, as it waits for the data item to be written.
     */
    public static void runInitialSync() {
        // Without a prior init there is no context to build the client from, so the sync is
        // skipped instead of failing.
        if (client == null) {
            // the process was started for the watch alone, without the app's start
            if (context == null) {
                return;
            }
            client = Wearable.getDataClient(context);
        }
        PutDataMapRequest request = PutDataMapRequest.create(PATH);
        request.getDataMap().putBoolean("tracking", AppPreferences.getInstance().isTrackingEnabled());
        try {
            // Tasks.await throws IllegalStateException on the main thread, and that too ends in
            // the empty catch, leaving the watch's copy unchanged.
            Tasks.await(client.putDataItem(request.setUrgent().asPutDataRequest()));
        } catch (Exception e) {
            // the watch gets the settings with its next request
        }
    }
}
