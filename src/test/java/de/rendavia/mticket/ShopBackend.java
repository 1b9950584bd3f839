package de.rendavia.mticket;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.init.AppInitializer;
import de.talnolor.app.MainConfig;

import java.io.InputStream;
import java.util.Properties;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import shop.ShopServer;

/**
 * The shop of a test (a rule): the backend stand-in on a free port, the app's backend pointed at
 * it, and a fresh shop database.
 */
public final class ShopBackend extends ExternalResource {
    public ShopServer server;
    /** The app's configuration during the test. */
    public final Properties config = new Properties();

    @Override
    protected void before() throws Exception {
        server = ShopServer.start(0);
        DatabaseProvider.sInstance = null;
        AppInitializer.initialize(RuntimeEnvironment.getApplication());
        BackendManager.getActiveBackend().mPort.portNumber = server.getPort();
        // its Motics certificate server, for the ticket security
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(MainConfig.FILE_NAME)) {
            config.load(in);
        }
        config.setProperty("MOTICS_URL_PROD", "http://localhost:" + server.getPort() + "/motics");
        MainConfig.instance = new MainConfig(config);
    }

    @Override
    protected void after() {
        server.stop();
        MainConfig.instance = null;
    }
}
