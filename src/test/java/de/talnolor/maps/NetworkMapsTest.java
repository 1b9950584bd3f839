/*
 * Robolectric tests of network map downloads against a local NetworkMapServer, reached through the
 * NETWORK_MAP_URL that setUp writes into a fresh MainConfig. setUp also creates a
 * NetworkMapService and binds its binder to the application, so the app's bindService calls reach
 * that same instance, whose queue, listeners and download task the tests read directly. Downloads
 * run in the background and report on the main thread, so await drains the main looper until a
 * condition holds. recorder builds a listener that records results and removed maps. tearDown
 * stops the server and clears MainConfig.instance so no test sees another's config.
 */
package de.talnolor.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.data.status.ResultCode;

import com.sun.net.httpserver.HttpServer;

import de.talnolor.android.TariffSearchActivity;
import de.talnolor.app.MainConfig;
import de.talnolor.app.menu.MainNavigationHandler;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import networkmaps.NetworkMapServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import talnolor.NetworkMap;
import talnolor.NetworkMapManager;
import talnolor.NetworkMapsScreen;
import de.talnolor.main.TalnolorApp;
import android.app.NotificationManager;
import android.content.Context;

@RunWith(RobolectricTestRunner.class)
public class NetworkMapsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private NetworkMapService service;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the URL below reads the chosen port back from
        // the server's address.
        server = NetworkMapServer.start(0);
        Properties config = new Properties();
        // Starts from the app's own config asset so every other setting keeps its value and only
        // the map URL changes.
        try (InputStream in = app.getAssets().open(MainConfig.FILE_NAME)) {
            config.load(in);
        }
        config.setProperty("NETWORK_MAP_URL", "http://localhost:" + server.getAddress().getPort() + "/networkmaps");
        // Replaces the global config before the service is built, so code reading
        // MainConfig.instance sees the local server.
        MainConfig.instance = new MainConfig(config);
        service = Robolectric.buildService(NetworkMapService.class).create().get();
        // From here on, binding the app to NetworkMapService returns this instance's binder, so
        // the tests and the app share one service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NetworkMapService.class), service.onBind(null));
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Reset to null so the next test's setUp installs its own config.
        MainConfig.instance = null;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds; each round runs posted main-thread work
        // first.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checks the condition once more, so the test fails with "timed out" when it never became
        // true.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A listener that records the download results and the maps that leave the queue done. */
    private static NetworkMapService.NetworkMapListener recorder(List<ResultCode> results, List<String> finished) {
        // Progress updates are ignored; a removed map counts as finished and each download result
        // is added to results.
        return new NetworkMapService.NetworkMapListener() {
            public void onProgressMap(Map<String, Integer> progress) {}
            public void onMapRemoved(String name) { finished.add(name); }
            public void onDownloadResult(ResultCode status) { results.add(status); }
        };
    }

    @Test
    public void startListsTheServersMapsAndATapDownloadsOne() throws Exception {
        TariffSearchActivity activity = Robolectric.buildActivity(TariffSearchActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // The start-up task loads the server's two maps into the manager before the screen is
        // opened.
        await(() -> NetworkMapManager.INSTANCE.getMaps().size() == 2); // loaded by the start-up task

        new MainNavigationHandler(activity).performNavigation(activity, "networkmaps");
        shadowOf(Looper.getMainLooper()).idle();
        NetworkMapsScreen screen = (NetworkMapsScreen) activity.getFragmentController().getCurrentScreen();
        // The screen's first child is the list with one row per map.
        ViewGroup list = (ViewGroup) ((ViewGroup) screen.requireView()).getChildAt(0);
        assertEquals(2, list.getChildCount());
        assertEquals("City network map", ((TextView) list.getChildAt(0).findViewById(de.talnolor.android.R.id.text_network_title)).getText().toString());
        // A row is activated once its map has downloaded; before the tap the first map has not.
        assertFalse(list.getChildAt(0).isActivated());

        list.getChildAt(0).performClick();
        // The tap starts the download; the row becomes activated only after it finishes.
        await(() -> list.getChildAt(0).isActivated());

        NetworkMap city = NetworkMapManager.INSTANCE.getMaps().get(0);
        File zip = new File(city.getZipFilePath());
        // The file on disk must have exactly the map's effective zip size, so a cut-off download
        // fails here.
        assertEquals(city.getEffectiveZipSize(), zip.length());
        // The finished map has left the queue and no other map was queued.
        assertTrue(service.mapQueue.isEmpty());
        assertFalse(list.getChildAt(1).isActivated());
        // The download went through a started NetworkMapService, matched by component.
        assertEquals(new Intent(app, NetworkMapService.class).getComponent(), shadowOf(app).getNextStartedService().getComponent());

        // the download notification's tap opens the network maps' stack
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's content intent is a PendingIntent; its saved intent is what a tap
        // would send.
        Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        // Starting the app's main activity with that intent must land on the network maps screen.
        TalnolorApp opened = Robolectric.buildActivity(TalnolorApp.class, tap).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(opened.getFragmentController().getCurrentScreen() instanceof NetworkMapsScreen);
    }

    @Test
    public void aFailedDownloadIsReportedAndLeavesTheQueue() throws Exception {
        NetworkMapManager.INSTANCE.initialize(app);
        NetworkMap city = NetworkMapManager.INSTANCE.getMaps().get(0);
        // Deleting the zip first means any file found afterwards would come from this download.
        new File(city.getZipFilePath()).delete();
        server.stop(0); // the server goes away before the download
        List<ResultCode> results = new ArrayList<>();
        List<String> finished = new ArrayList<>();
        NetworkMapManager.INSTANCE.download(app, city, recorder(results, finished));
        // Waits for the failure result; a failed download never calls onMapRemoved.
        await(() -> !results.isEmpty());

        // With the server stopped the connection fails, so the result is of the NETWORK type.
        assertEquals(ResultCode.Type.NETWORK, results.get(0).type);
        assertTrue(finished.isEmpty());
        assertTrue(service.mapQueue.isEmpty());
        // A failed download leaves neither a zip file nor a complete map behind.
        assertFalse(new File(city.getZipFilePath()).exists());
        assertFalse(city.isZipComplete());
    }

    @Test
    public void aResultAfterTheServiceEndedDoesNotCrash() throws Exception {
        NetworkMapManager.INSTANCE.initialize(app);
        server.stop(0); // the download fails at once
        List<ResultCode> results = new ArrayList<>();
        // The listener goes straight onto the service, without binding, so the result reaches it
        // after onDestroy.
        service.listeners.add(new NetworkMapService.NetworkMapListener() {
            public void onProgressMap(Map<String, Integer> progress) {}
            public void onMapRemoved(String name) {}
            public void onDownloadResult(ResultCode status) { results.add(status); }
        });
        service.mapQueue.add(NetworkMapManager.INSTANCE.getMaps().get(0));
        // Queue and start by hand, so the download task runs without the manager.
        service.startNextDownload();
        service.downloadTask.join(); // its result is posted to the main thread
        service.onDestroy(); // clears the queue
        // Only now is the posted result delivered, after the service has been destroyed.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one result arrives and the cleared queue stays empty; the test passes as long as
        // this delivery does not throw.
        assertEquals(1, results.size());
        assertTrue(service.mapQueue.isEmpty());
    }

    @Test
    public void aMapWithoutAZipDownloadsItsImage() throws Exception {
        // The map's image is the server's index resource.
        String image = "http://localhost:" + server.getAddress().getPort() + "/networkmaps/index";
        // A map decoded from JSON with only a hash and an image uri, so it has no zip to download.
        NetworkMap plain = kotlinx.serialization.json.Json.Default.decodeFromString(NetworkMap.Companion.serializer(), "{\"hash\":\"plain\",\"uri\":\"" + image + "\"}");
        List<ResultCode> results = new ArrayList<>();
        List<String> finished = new ArrayList<>();
        NetworkMapManager.INSTANCE.download(app, plain, recorder(results, finished));
        // Waits for either an error result or the map leaving the queue, whichever comes first.
        await(() -> !results.isEmpty() || !finished.isEmpty());

        assertTrue(results.isEmpty());
        // The image is stored in the external "networkmaps" folder as index.png, named after the
        // uri's last path segment, and is not empty.
        assertTrue(new File(app.getExternalFilesDir("networkmaps"), "index.png").length() > 0);
    }
}
