package de.rendavia.mticket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.work.testing.WorkManagerTestInitHelper;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.init.AppInitializer;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.PrefsUtil;
import de.talnolor.app.MainConfig;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import shop.ShopServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shop of a test (a rule): the backend stand-in on a free port, the app's backend pointed at
 * it, and a fresh shop database; the activities that the test starts end with it.
 */
public final class ShopBackend extends ExternalResource {
    public ShopServer server;
    /** The app's configuration during the test. */
    public final Properties config = new Properties();
    /**
     * Controllers in launch order, kept so that after() can close them.
     */
    private final List<ActivityController<?>> launched = new ArrayList<>();

    @Override
    protected void before() throws Exception {
        server = ShopServer.start(0);
        // Clears the cached database provider, so the shop database is created anew rather than
        // kept from an earlier test.
        DatabaseProvider.sInstance = null;
        // the test's own work manager (a process keeps its first one, and with it an earlier test's app)
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication());
        AppInitializer.initialize(RuntimeEnvironment.getApplication());
        BackendManager.getActiveBackend().mPort.portNumber = server.getPort();
        // its Motics certificate server, for the ticket security
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(MainConfig.FILE_NAME)) {
            config.load(in);
        }
        config.setProperty("MOTICS_URL_PROD", "http://localhost:" + server.getPort() + "/motics");
        MainConfig.instance = new MainConfig(config);
    }

    /**
     * The data file's customer, signed in as a login leaves it.
     */
    public void signIn() {
        Context app = RuntimeEnvironment.getApplication();
        PrefsUtil.put(app, MobileShopPrefKey.SESSION_ID, server.openSession("anna@example.org"));
        PrefsUtil.put(app, MobileShopPrefKey.CUSTOMER_USERNAME, "anna@example.org");
        // A login time of now makes the session look as fresh as it would right after a real
        // login.
        PrefsUtil.put(app, MobileShopPrefKey.CUSTOMER_LOGIN_TIMESTAMP, System.currentTimeMillis());
    }

    /**
     * Starts the activity with the intent (null: its own); it ends with the test, and with it the
     * work of its screens.
     */
    public <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume before the test gets it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        launched.add(controller);
        return controller.get();
    }

    /**
     * Runs the main looper until the condition holds (at most 10 s), and fails if it doesn't.
     */
    public void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        boolean met = false;
        // The condition is checked only after each idle of the main looper, so the work it waits
        // for gets to run first; ten seconds without success fail the assertion.
        while (!met && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            met = condition.getAsBoolean();
            Thread.sleep(20);
        }
        assertTrue(met);
    }

    @Override
    protected void after() {
        // a screen left open goes on working: its tickets tab's sync would redraw it in the next test
        for (int i = launched.size() - 1; i >= 0; i--) {
            // Newest first; each close takes the activity through pause, stop and destroy.
            launched.get(i).close();
        }
        server.stop();
        MainConfig.instance = null;
    }
}
