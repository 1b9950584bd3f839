/*
 * Gives each test a local HciServer and a MainConfig whose HCI_BASE_URL points at it, and tracks
 * every activity the test launches. The constructor must run before launch so that the app reads
 * the replaced config. close destroys the launched activities, stops the server and clears
 * MainConfig.instance, so tests use the class in try-with-resources. idleUntil is the polling wait
 * that the tests share.
 */
package talnolor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import de.talnolor.android.TariffSearchActivity;

import de.talnolor.app.MainConfig;

import hci.HciServer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The journey planner's stand-in on a free port, with the app's config pointing at it. */
final class HciStandIn implements AutoCloseable {
    final HciServer server;
    private final List<ActivityController<TariffSearchActivity>> launched = new ArrayList<>();

    HciStandIn() throws IOException {
        server = HciServer.start(0);
        Properties config = new Properties();
        // The app's own config asset is loaded first, so every other setting stays as shipped and
        // only the base URL is replaced.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(MainConfig.FILE_NAME)) {
            config.load(in);
        }
        config.setProperty("HCI_BASE_URL", server.getUrl());
        MainConfig.instance = new MainConfig(config);
    }

    /** Starts the app with the intent; it ends with the stand-in. */
    TariffSearchActivity launch(Intent intent) {
        ActivityController<TariffSearchActivity> controller = Robolectric.buildActivity(TariffSearchActivity.class, intent).setup();
        launched.add(controller);
        return controller.get();
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // This runs at most 500 rounds of idling plus a 10 ms sleep, about 5 s, and the sleep
        // gives the server's threads time to answer. If the condition never holds the method
        // simply returns, and the caller's assertions report the failure.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs any work posted in the round that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void close() {
        // Activities are destroyed before the server stops, so none is left running against a
        // closed server.
        for (ActivityController<TariffSearchActivity> controller : launched) controller.destroy();
        server.stop();
        // Clearing the static instance keeps the next test from reading this server's URL.
        MainConfig.instance = null;
    }
}
