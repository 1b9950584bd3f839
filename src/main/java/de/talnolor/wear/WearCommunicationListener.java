/*
 * Routes Wearable data-layer callbacks by path. A changed data item on the initial-sync path
 * starts ConfigSyncHelper.runInitialSync on a new thread. Messages on the two tracking paths are
 * decoded into a TrackingEntry and reported through Webbug, inside a session opened and closed for
 * each message. Channels whose path has the internet-access prefix go to InternetAccessChannels
 * with an InternetAccessCallback.
 */
package de.talnolor.wear;

import android.content.Context;

import core.app.wear.ConfigSyncHelper;
import core.app.wear.InternetAccessChannels;
import core.app.wear.InternetAccessCallback;
import core.app.locale.LocaleContextWrapper;
import core.app.util.ViewFinder;

import com.google.android.gms.wearable.ChannelClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import de.talnolor.tracking.Webbug;
import de.talnolor.tracking.data.TrackingEntry;

/**
 * Listener for communication from the paired wear device.
 * Listens for connection data, synchronisations and tracking data
 */
public class WearCommunicationListener extends WearableListenerService {
    @Override
    public void onDataChanged(DataEventBuffer events) {
        for (DataEvent event : events) {
            // Only TYPE_CHANGED events are handled, so deleted items are ignored; paths the switch
            // does not list are skipped.
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                switch (event.getDataItem().getUri().getPath()) {
                    // The thread is started but never joined, so onDataChanged returns before the
                    // sync completes.
                    case "/talnolor/config/initial_sync":
                        // run the initial sync on a separate thread
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ConfigSyncHelper.runInitialSync();
                            }
                        }).start();
                        break;
                }
            }
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        // The base context is wrapped before it reaches super, so the service's resources resolve
        // through LocaleContextWrapper.
        super.attachBaseContext(LocaleContextWrapper.wrap(base));
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        switch (messageEvent.getPath()) {
            case "/talnolor/tracking/event":
                byte[] bytesEvent = messageEvent.getData();
                try {
                    // The payload goes through unpackBytes, then deserialize, then a cast; any
                    // exception there or in tracking is swallowed, and the message is dropped.
                    TrackingEntry trackingEntry = (TrackingEntry) ViewFinder.deserialize(ViewFinder.unpackBytes(bytesEvent));

                    // The id returned by startSession is what endSession receives, so each message
                    // gets its own session.
                    int session = Webbug.startSession(getApplicationContext());
                    Webbug.trackEvent(trackingEntry.getName(), ViewFinder.toBundle(trackingEntry.getParams()));
                    Webbug.endSession(session);
                } catch (Exception ex) {
                    // could not run tracking
                }
                break;
            case "/talnolor/tracking/screen":
                byte[] bytesScreen = messageEvent.getData();
                try {
                    TrackingEntry trackingEntry = (TrackingEntry) ViewFinder.deserialize(ViewFinder.unpackBytes(bytesScreen));

                    int session = Webbug.startSession(getApplicationContext());
                    // This is the same decoding as the event path, but the entry's name is passed
                    // as the screen name, with a null first argument.
                    Webbug.trackScreen(null, trackingEntry.getName(), ViewFinder.toBundle(trackingEntry.getParams()));
                    Webbug.endSession(session);
                } catch (Exception ex) {
                    // could not run tracking
                }
                break;
        }
    }

    @Override
    public void onChannelOpened(ChannelClient.Channel channel) {
        // This is a prefix match, so any suffix after the prefix is accepted; channels on other
        // paths are left unhandled.
        if (channel.getPath().startsWith("/talnolor/internetaccess/")) {
            InternetAccessChannels channels = InternetAccessChannels.forContext(this);
            // The callback gets both the channel and the shared InternetAccessChannels instance
            // for this context.
            channels.openChannel(channel, new InternetAccessCallback(this, channels, channel));
        }
    }
}
