/*
 * Connects a simulated Watch to the phone side, a WearCommunicationListener service, and uses a
 * TrackingServer as the tracking backend. connect points TRACKING_URL at the server, initialises
 * the key-value stores and builds the service. It then gives the same service to the Watch in both
 * roles and routes ConfigSyncHelper and InternetAccessChannels through the watch's data and
 * channel clients. disconnect nulls every one of these statics so the next test starts from
 * scratch. The tests cover forwarded tracking, the initial config sync, and proxied internet
 * channels.
 */
package de.talnolor.wear;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import core.app.wear.ConfigSyncHelper;
import core.app.wear.InternetAccessChannels;

import de.talnolor.app.AppPreferences;
import de.talnolor.app.MainConfig;
import de.talnolor.app.ShippedConfig;
import de.talnolor.tracking.Webbug;
import de.talnolor.tracking.data.TrackingEntry;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import talnolor.KeyValueStores;
import tracking.TrackingServer;
import watch.Watch;

@RunWith(RobolectricTestRunner.class)
public class WearCommunicationListenerTest {
    private TrackingServer tracking;
    private Watch watch;

    @Before
    public void connect() throws Exception {
        tracking = new TrackingServer(0);
        ShippedConfig.with("TRACKING_URL", "http://localhost:" + tracking.port() + "/hit");
        KeyValueStores.init(RuntimeEnvironment.getApplication());
        WearCommunicationListener phone = Robolectric.buildService(WearCommunicationListener.class).create().get();
        // The phone service fills both constructor roles of the Watch.
        watch = new Watch(phone, phone);
        ConfigSyncHelper.client = watch.data;
        InternetAccessChannels.instance = new InternetAccessChannels(watch.channels);
    }

    @After
    public void disconnect() {
        tracking.stop();
        MainConfig.instance = null;
        AppPreferences.instance = null;
        Webbug.adapters = null;
        ConfigSyncHelper.client = null;
        InternetAccessChannels.instance = null;
    }

    @Test
    public void watchTrackingReachesTheTrackingServiceOnKnownPathsAndWithTheUsersOptIn() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("station", "Harbour");
        // A tracking path the phone does not know; nothing from it may reach the server.
        watch.sendMessage("/talnolor/tracking/other", new TrackingEntry("watch-departures", params));
        // With tracking switched off, the next event must be dropped even though its path is
        // known.
        AppPreferences.getInstance().setTracking(false);
        watch.sendMessage("/talnolor/tracking/event", new TrackingEntry("watch-departures", params));
        AppPreferences.getInstance().setTracking(true);
        watch.sendMessage("/talnolor/tracking/event", new TrackingEntry("watch-departures", params));
        watch.sendMessage("/talnolor/tracking/screen", new TrackingEntry("watch-start", params));

        // Exactly two start/kind/end triples are expected, one for the event and one for the
        // screen. Nothing may come from the unknown path or from the event sent while tracking was
        // off.
        assertEquals(Arrays.asList("start", "event", "end", "start", "screen", "end"), tracking.kinds(6));
    }

    @Test
    public void theInitialSyncHandsTheTrackingChoiceToTheWatch() throws Exception {
        AppPreferences.getInstance().setTracking(false);
        // getBoolean defaults to true, so reading false proves the sync wrote the user's choice
        // under ConfigSyncHelper.PATH.
        watch.changeDataItem("/talnolor/config/initial_sync");

        assertFalse(watch.data.await(ConfigSyncHelper.PATH).getBoolean("tracking", true));
    }

    @Test
    public void anInternetChannelCarriesTheWatchsRequestToItsServerAndTheAnswerBack() throws Exception {
        Watch.Channel other = watch.openChannel("/talnolor/other");
        // A channel on a path outside the internet prefix gets no callback registered.
        assertFalse(watch.channels.callbacks.containsKey(other));

        // PATH_PREFIX followed by host:port names the server that the phone connects the channel
        // to.
        Watch.Channel channel = watch.openChannel(InternetAccessChannels.PATH_PREFIX + "localhost:" + tracking.port());
        channel.output.write("GET /hit?session=watch&hit=event HTTP/1.0\r\n\r\n".getBytes(UTF_8));
        // Closing the output ends the request; the answer is then read until the phone closes its
        // side.
        channel.output.close();
        String answer = new String(channel.input.readAllBytes(), UTF_8);

        // The answer is the tracking server's raw HTTP/1.1 response with a body of "1", returned
        // even though the request was sent as HTTP/1.0.
        assertTrue(answer, answer.startsWith("HTTP/1.1 200") && answer.endsWith("\r\n\r\n1"));
        assertEquals(Arrays.asList("event"), tracking.kinds(1));
    }
}
