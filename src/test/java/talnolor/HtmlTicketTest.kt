/*
 * Follows a bought ticket from the ShopBackend rule into the ticket list and its HTML page. The
 * test signs in, places and pays an order, and runs the ticket sync and download workers directly.
 * It then opens the ticket list through the app's interapp link and taps the single ticket. It
 * checks the web view's loaded page, the stored entitlement, the web view client's link handling,
 * and the JavaScript bridge that opens a web ticket screen. await is the polling helper that idles
 * the main looper until a value appears.
 */
package talnolor

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import android.widget.ListView
import de.rendavia.mticket.ShopBackend
import de.rendavia.mticket.TickeosActivity
import de.rendavia.mticket.services.sync.tickets.TicketDownloadWorker
import de.rendavia.mticket.services.sync.tickets.TicketSyncWorker
import de.talnolor.android.BuildConfig
import de.talnolor.android.R
import de.talnolor.android.TariffSearchActivity
import de.talnolor.data.ticketing.EntitlementRepository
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
class HtmlTicketTest {
    @get:Rule
    val shop = ShopBackend()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * This runs up to 500 rounds of idling plus a 20 ms sleep, about 10 s. The first non-null
     * value leaves the repeat through a non-local return, and if none comes an AssertionError ends
     * the test.
     */
    private fun <T> await(value: () -> T?): T {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("nothing came")
    }

    @Test
    fun anExternalEntitlementOpensFromTheTicketListAsItsHtmlTicket() {
        shop.signIn()
        shop.server.orders.markPaid(shop.server.orders.place("anna@example.org", listOf(intArrayOf(5, 1))))
        // The workers run inline under runBlocking, so the ticket is stored before any activity
        // starts.
        runBlocking {
            TicketSyncWorker.sync(app)
            TicketDownloadWorker.download(app)
        }
        val start = shop.launch(TariffSearchActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse(BuildConfig.TALNOLOR_INTERAPP_SCHEME + "://eos?screen=tickets")))
        shadowOf(Looper.getMainLooper()).idle()
        // The interapp link makes the start activity launch the ticket activity. That intent is
        // taken from the shadow and launched through the rule.
        val activity = shop.launch(TickeosActivity::class.java, shadowOf(start).nextStartedActivity)
        // takeIf gives null until the adapter holds the one paid ticket, so await keeps polling
        // until then.
        val list = await { activity.findViewById<ListView>(de.tickeos.mobile.android.R.id.tickeos_ticket_list)?.takeIf { it.adapter?.count == 1 } }
        list.performItemClick(list.getChildAt(0), 0, 0)

        val web = await { activity.findViewById<WebView>(R.id.ticket_web_content)?.takeIf { shadowOf(it).lastLoadDataWithBaseURL != null } }
        val page = shadowOf(web).lastLoadDataWithBaseURL
        assertEquals("http://localhost:8091/", page.baseUrl)
        // The page data is the assertion message, so a failure shows the whole page.
        assertTrue(page.data, page.data.contains("<h1>Partner network ticket</h1><p>C-1001</p>"))
        val stored = runBlocking { EntitlementRepository.instance.getEntitlement("O1001-1") }!!
        // The stored entitlement's options must carry exactly one link, the partner's conditions
        // page.
        assertEquals(listOf("https://partner.example.org/conditions"), stored.metadata.entitlementOptions!!.map { it.url })

        // a link to another host leaves the page for the browser, one to the ticketing's host stays
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(web, "https://partner.example.org/conditions"))
        assertEquals("https://partner.example.org/conditions", shadowOf(activity).nextStartedActivity.dataString)
        assertFalse(web.webViewClient.shouldOverrideUrlLoading(web, "http://localhost:8091/help"))

        // the page's bridge opens a ticket's web page in the web ticket screen
        (shadowOf(web).getJavascriptInterface("WebViewTicketing") as TicketingWebViewBridge).openTicket("http://localhost:8091/ticket/O1001-1")
        val screen = await { activity.supportFragmentManager.fragments.filterIsInstance<WebViewScreen>().firstOrNull() }
        assertEquals("http://localhost:8091/ticket/O1001-1", screen.requireArguments().getString(WebViewScreen.ARG_URL))
    }
}
