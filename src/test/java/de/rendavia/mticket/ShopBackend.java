package de.rendavia.mticket;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.init.AppInitializer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import shop.ShopServer;

/**
 * The shop of a test (a rule): the backend stand-in on a free port, the app's backend pointed at
 * it, and a fresh shop database.
 */
public final class ShopBackend extends ExternalResource {
    public ShopServer server;

    @Override
    protected void before() throws Exception {
        server = ShopServer.start(0);
        DatabaseProvider.sInstance = null;
        AppInitializer.initialize(RuntimeEnvironment.getApplication());
        BackendManager.getActiveBackend().mPort.portNumber = server.getPort();
    }

    @Override
    protected void after() {
        server.stop();
    }
}
