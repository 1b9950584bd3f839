/*
 * Checks the backend the app ships with. After BackendManager.initialize, the active backend's key
 * and URLs all point at localhost, and its user agent carries that key. Every licensed feature is
 * off, and the product list is hidden.
 */
package de.rendavia.mticket.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import de.rendavia.mticket.backend.structure.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackendManagerTest {

    @Test
    public void theShippedBackendIsThisMachineWithNoLicence() {
        Context app = RuntimeEnvironment.getApplication();
        // Called first, so that getActiveBackend and getInstance below read the backend set up for
        // this application.
        BackendManager.initialize(app);
        Backend backend = BackendManager.getActiveBackend();

        assertEquals("localhost", BackendManager.getInstance().getKey());
        assertEquals("localhost", backend.getCartPriceUrl().getHost());
        assertEquals("/index.php/mobileService/cartPrice", backend.getCartPriceUrl().getPath());
        assertTrue(backend.getProductUrlFor("7").getPath().startsWith("/uploads/mobile/7/"));
        assertTrue(backend.buildUserAgent(app).contains("/2020.04/localhost ("));
        assertFalse(backend.hasDashboard());
        assertFalse(backend.hasProductVoucher());
        assertFalse(backend.hasQRCodeScanner());
        assertTrue(backend.hidesProductList());
    }
}
