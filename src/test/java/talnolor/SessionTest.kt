/*
 * Logs a customer into the shop session and out again against the ShopBackend rule. Two paid
 * orders exist, one for the customer and one for the device's anonymous account. After login the
 * ticket sync returns only the customer's ticket. Logout must end the server session, clear the
 * login, notify both the callback and the registered listeners, and drop the customer's tickets
 * from the local table.
 */
package talnolor

import android.os.Looper
import de.rendavia.mticket.ShopBackend
import de.rendavia.mticket.database.DatabaseProvider
import de.rendavia.mticket.device.DeviceIdProvider
import de.rendavia.mticket.services.sync.tickets.TicketSyncWorker
import de.rendavia.mticket.session.SessionManager
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rendavia.mticket.sharedprefs.PrefsUtil
import de.rendavia.mticket.storage.ticket.TicketMetaColumns
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SessionTest {
    @get:Rule
    val shop = ShopBackend()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every use builds a fresh session over the same application.
     */
    private val session get() = MobileShopSession(app, HttpClientProvider(app), CoDispatchers())

    @Test
    fun aLoginGivesTheCustomersTicketsAndALogoutForgetsThem() = runBlocking {
        shop.server.orders.markPaid(shop.server.orders.place("anna@example.org", listOf(intArrayOf(1, 1))))
        shop.server.orders.markPaid(shop.server.orders.place("anonymous:" + DeviceIdProvider.getDeviceId(app), listOf(intArrayOf(3, 1))))
        // A first sync runs before login, while the device is still anonymous.
        TicketSyncWorker.sync(app)

        assertEquals(MobileShopSession.LoginResult.Success, session.login(LoginRequest(Credentials("ticket123", "anna@example.org"))))
        assertTrue(SessionManager.isLoggedIn(app))
        assertEquals(listOf("Single ticket"), TicketSyncWorker.sync(app).map { it.title })

        // Read before logout, since logout ends this session on the server.
        val sessionId = PrefsUtil.getString(app, MobileShopPrefKey.SESSION_ID, null)
        val heard = mutableListOf<String>()
        val listener = object : LogoutListener {
            override fun onUserLoggedIn() {}
            override fun onUserLoggedOut() { heard.add("listener") }
        }
        LogoutListeners.listeners.add(listener)
        session.logout { heard.add("callback") }
        // Logout reports back asynchronously, so the main looper is drained every 20 ms until both
        // calls are heard or ten seconds pass.
        val end = System.currentTimeMillis() + 10_000
        while (heard.size < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // The listener is removed so it does not stay in the shared list for later tests.
        LogoutListeners.listeners.remove(listener)

        // The callback is expected before the listeners.
        assertEquals(listOf("callback", "listener"), heard)
        assertFalse(shop.server.hasSession(sessionId))
        assertFalse(SessionManager.isLoggedIn(app))
        // the widgets' listener may have synced the device's own tickets again since
        assertFalse("Single ticket" in TicketMetaColumns(DatabaseProvider.getInstance(app)).tickets.map { it.title })
    }
}
