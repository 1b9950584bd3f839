package de.rendavia.mticket;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.init.AppInitializer;

import java.io.IOException;

import org.robolectric.RuntimeEnvironment;

import shop.ShopServer;

/**
 * The shop of a test: the backend stand-in on a free port, the app's backend pointed at it, and a
 * fresh shop database.
 */
public final class ShopBackend {
    private ShopBackend() {
    }

    public static ShopServer start() throws IOException {
        ShopServer server = ShopServer.start(0);
        DatabaseProvider.sInstance = null;
        AppInitializer.initialize(RuntimeEnvironment.getApplication());
        BackendManager.getActiveBackend().mPort.portNumber = server.getPort();
        return server;
    }
}
