/*
 * Robolectric tests that drive the shop activity against the server of the ShopBackend rule. The
 * activity is reached in three ways: by deep links that pass through the start activity, by
 * library intents built with LibraryIntentBuilder, and by a product that the planner hands over. A
 * test places orders on that server and marks them paid, then syncs tickets before it opens a
 * screen. After every action that posts work, the test idles the main looper. Where a result comes
 * from loading in the background, it polls with a ten-second deadline instead.
 */
package de.rendavia.mticket

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import de.rendavia.mticket.backend.BackendManager
import de.rendavia.mticket.buyticket.product.ProductFragment
import de.rendavia.mticket.model.cart.CartProduct
import de.rendavia.mticket.model.product.ProductIdentifier
import de.rendavia.mticket.services.sync.manifest.ManifestSyncService
import de.rendavia.mticket.services.sync.tickets.TicketSyncWorker
import de.talnolor.android.BuildConfig
import de.talnolor.android.TariffSearchActivity
import de.talnolor.model.Location
import de.talnolor.ticketing.TicketEosConnector
import de.tickeos.mobile.android.R
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import talnolor.EosProduct
import talnolor.ProductScreenArgs
import talnolor.ReceiptArgs
import talnolor.TariffProductDataModel
import talnolor.TicketAction
import talnolor.Ticketing

@RunWith(RobolectricTestRunner::class)
class TickeosActivityTest {
    /**
     * JUnit runs this rule around every test. It gives the test its shop: launching activities,
     * signing in, and the server whose orders the tests place and pay.
     */
    @get:Rule
    val shop = ShopBackend()
    /**
     * Robolectric's application, used to build intents, to reach system services and to run the
     * ticket sync.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** The shop activity that the start opens for the link. */
    private fun openFromTheStart(link: String): TickeosActivity {
        // The link goes to the start activity. Robolectric only records the activity that this one
        // starts and does not launch it, so the recorded intent is checked and then launched by
        // hand.
        val start = shop.launch(TariffSearchActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        // Idling runs the posted work that hands the link on. Without it, the queue of started
        // activities may still be empty.
        shadowOf(Looper.getMainLooper()).idle()
        // nextStartedActivity takes the intent off the shadow's queue, so a second call would
        // return the next intent instead.
        val opened = shadowOf(start).nextStartedActivity
        assertEquals(TickeosActivity::class.java.name, opened.component!!.className)
        return shop.launch(TickeosActivity::class.java, opened)
    }

    /**
     * Polls until the list with this id has at least one row, or until ten seconds pass, then
     * returns each row's item as a string. The lists fill from asynchronous loading, so one idle
     * is not enough.
     */
    private fun rows(activity: TickeosActivity, id: Int): List<String> {
        val end = System.currentTimeMillis() + 10_000
        var list: ListView? = null
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            list = activity.findViewById(id)
            // An empty adapter counts as not loaded yet, so a list that stays empty only returns
            // once the whole ten seconds have run out.
            if (list?.adapter != null && list.adapter.count > 0) break
            Thread.sleep(20)
        }
        // If the view never appeared, list is still null here and the !! throws, which fails the
        // test.
        return (0 until list!!.adapter.count).map { list.adapter.getItem(it).toString() }
    }

    @Test
    fun theProductsLinkOpensTheCatalogueWhoseProductOpensItsScreen() {
        // onHandleWork is called directly on the test thread, so the catalogue that the product
        // list shows is filled before the link opens.
        Robolectric.buildService(ManifestSyncService::class.java).create().get().onHandleWork(Intent())
        val activity = openFromTheStart(BuildConfig.TALNOLOR_INTERAPP_SCHEME + "://eos?screen=products")

        // The rows keep the catalogue's order, and that order decides which product the click
        // below hits.
        assertEquals(listOf("Single ticket", "Day ticket", "Bicycle ticket"), rows(activity, R.id.tickeos_product_list))
        // Position 1 is the second row, so the click picks the day ticket.
        activity.findViewById<ListView>(R.id.tickeos_product_list).let { it.performItemClick(it.getChildAt(1), 1, 1) }
        shadowOf(Looper.getMainLooper()).idle()
        val product = activity.supportFragmentManager.findFragmentByTag("ProductFragment") as ProductFragment
        assertEquals("Day ticket", product.product.ticketName)

        // the Purchases menu goes back to the customer's tickets, the root below the catalogue
        activity.onOptionsItemSelected(RoboMenuItem(R.id.tickeos_main_menu_purchases))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("TicketListPagerFragment")!!.isVisible)
    }

    @Test
    fun theTicketsLinkListsTheCustomersTicketsAndAnInspectionShowsTheFirst() = runBlocking {
        // The orders below are placed for the signed-in customer, whose tickets the sync then
        // fetches.
        shop.signIn()
        // Cutting the time to minutes makes its string carry no seconds, which is the form that
        // the expected validity line below is built from.
        val paid = LocalDateTime.now(ZoneId.of("Europe/Berlin")).truncatedTo(ChronoUnit.MINUTES)
        // place returns the id of the new order, and markPaid takes that id together with the
        // payment time that the validity line is counted from.
        shop.server.orders.markPaid(shop.server.orders.place("anna@example.org", listOf(intArrayOf(1, 1))), paid)
        // The sync returns the customer's tickets. The inspection calls below use this list, and
        // the dialog opens its first entry.
        val tickets = TicketSyncWorker.sync(app)
        val activity = openFromTheStart(BuildConfig.TALNOLOR_INTERAPP_SCHEME + "://eos?screen=tickets")
        // the title, then the validity line that the sync sends: two hours from the payment
        assertEquals("Single ticket\n$paid - ${paid.plusHours(2)}".replace('T', ' '), rows(activity, R.id.tickeos_ticket_list)[0])

        // in the foreground: a dialog whose button opens the ticket
        activity.showInspectionNotification(tickets)
        // The latest dialog is the one that the inspection just opened while the activity is in
        // the foreground.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val shown = shadowOf(activity).nextStartedActivity
        assertEquals("de.rendavia.mticket.ticket.TickeosTicketActivity", shown.component!!.className)
        // The ticket screen gets the first ticket's identifier in its "ticket" extra.
        assertEquals(tickets[0].identifier(), shown.getStringExtra("ticket"))

        // in the background: notification 205, withdrawn when the inspection ends
        activity.onPause()
        activity.showInspectionNotification(tickets)
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        assertEquals(1, manager.allNotifications.size)
        // Ending the inspection withdraws the notification posted above.
        activity.onInspectionEnded()
        assertTrue(manager.allNotifications.isEmpty())
    }

    @Test
    fun aVoucherLinkWithoutTheVoucherLicenceOpensNoVoucherScreen() {
        val activity = openFromTheStart(BuildConfig.TALNOLOR_INTERAPP_SCHEME + "://eos?screen=products")
        // A https voucher link comes in while the catalogue is open. This backend has no voucher
        // licence, so the activity only shows a toast.
        activity.onNewIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/shop/voucher/ABC123")))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("This shop redeems no vouchers.", ShadowToast.getTextOfLatestToast())
        assertNull(activity.supportFragmentManager.findFragmentByTag("ProductVoucherFragment"))
    }

    @Test
    fun theTicketScreensBuyAgainOpensTheProductOfTheTicketsPendingAction() {
        // The catalogue must be synced, or product 2 could not be found for the product screen.
        Robolectric.buildService(ManifestSyncService::class.java).create().get().onHandleWork(Intent())
        // Product 2 in the TICKeos namespace and the tickeos category is the catalogue's day
        // ticket, as the last assertion shows.
        val day = CartProduct().apply { productIdentifier = ProductIdentifier(2).apply { setNamespace("TICKeos"); setCategory("tickeos") } }
        val builder = LibraryIntentBuilder()
        // The pending action of the ticket carries this cart product under the key of the product
        // screen.
        builder.getExtras().putParcelable(ProductScreenArgs.KEY_PRODUCT, TicketAction("pending", day))
        builder.setAction(TickeosLibrary.LibraryAction.SHOW_PRODUCT_SCREEN)
        val activity = shop.launch(TickeosActivity::class.java, builder.build(app))

        // Polls until the product screen is added or ten seconds pass. The assertion below then
        // fails if it never came.
        val end = System.currentTimeMillis() + 10_000
        while (activity.supportFragmentManager.findFragmentByTag("ProductFragment") == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("Day ticket", (activity.supportFragmentManager.findFragmentByTag("ProductFragment") as ProductFragment).product.ticketName)
    }

    @Test
    fun theTicketScreensRequestReceiptShowsTheReceiptOfTheTicketsOrder() = runBlocking {
        shop.signIn()
        shop.server.orders.markPaid(shop.server.orders.place("anna@example.org", listOf(intArrayOf(2, 2))))
        val builder = LibraryIntentBuilder()
        // The sync returns the tickets of the paid order, and the second one carries the purchase
        // id whose receipt is asked for.
        builder.getExtras().putString(ReceiptArgs.KEY_PURCHASE_ID, TicketSyncWorker.sync(app)[1].purchaseId)
        builder.setAction(TickeosLibrary.LibraryAction.SHOW_REQUEST_RECEIPT)
        val activity = shop.launch(TickeosActivity::class.java, builder.build(app))

        val end = System.currentTimeMillis() + 10_000
        // The receipt counts as loaded once its text contains "paid". Before that the view may be
        // missing or still empty.
        while (activity.findViewById<TextView>(R.id.tickeos_receipt)?.text?.contains("paid") != true && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Two day tickets at 9.20 each make the order total 18.40.
        assertEquals("2 × Day ticket: 9.20\nOrder O1001: 18.40 EUR, paid.", activity.findViewById<TextView>(R.id.tickeos_receipt).text.toString())
    }

    @Test
    fun aTariffTicketThatThePlannerHandsOverOpensTheWebViewProductsPreconfiguredPage() {
        // The active backend is changed for this test only. The finally block puts both options
        // back, so later tests see the defaults again.
        val backend = BackendManager.getActiveBackend()
        backend.optionExtraWebViewProductListRoute = "webshop"
        backend.optionWebViewExternalPreconfiguration = true
        try {
            val planner = shop.launch(Activity::class.java, null)
            // The validity begin Date(90_500) is 90,500 ms. The URL below carries it as 90, the
            // whole seconds: 90_500 / 1000 = 90. Only the first zone, A, shows up there as
            // viaZone.
            val tariff = TariffProductDataModel(1, "VRR", "single", Date(90_500), null, null, null, arrayListOf("A", "B"),
                Location("Airport"), Location("Stadium"), 290, "EUR", false, null, null, null)
            // The connector starts the shop from the planner activity, and Robolectric records
            // that intent on the planner's shadow.
            Ticketing.getConnector(TicketEosConnector::class.java)!!.showProduct(planner, EosProduct(tariff), false, "ticket_shop")
            val activity = shop.launch(TickeosActivity::class.java, shadowOf(planner).nextStartedActivity)
            shadowOf(Looper.getMainLooper()).idle()

            // The web view is the root view of the browser purchase screen.
            val page = activity.supportFragmentManager.findFragmentByTag("BrowserPurchaseFragment")!!.requireView() as WebView
            assertEquals("http://localhost/webshop/external_preconfiguration?productIdentifier=single&validityBegin=90"
                    + "&startLocation=Airport&viaZone=A&destinationLocation=Stadium", shadowOf(page).lastLoadedUrl)
        } finally {
            backend.optionExtraWebViewProductListRoute = null
            backend.optionWebViewExternalPreconfiguration = false
        }
    }

    @Test
    fun aPendingPaymentPageAndABackNavigationOutliveTheActivitysStop() {
        // setup() takes the activity through create, start and resume, and the controller later
        // recreates it, stops it and closes it.
        val controller = Robolectric.buildActivity(TickeosActivity::class.java, Intent(app, TickeosActivity::class.java)).setup()
        try {
            shadowOf(Looper.getMainLooper()).idle()
            val activity = controller.get()
            val root = activity.getNavigator().restored!!
            // the shop's page asks for the session's cookie: none yet, then among other cookies
            val page = BrowserUris("http://localhost/pay", com.google.gson.JsonParser.parseString("{\"sid\":\"session_id\",\"ret\":\"browser_done_url\"}").asJsonObject)
            // The JSON maps the query name sid to the session id. With no cookie set yet, the URI
            // has no sid.
            assertNull(activity.buildBrowserUri(page, root, Bundle().apply { putString("order", "O7") }).getQueryParameter("sid"))
            val cookies = android.webkit.CookieManager.getInstance()
            val host = "https://" + talnolor.AppSession.get().getHost()
            cookies.setCookie(host, "lang=de")
            cookies.setCookie(host, "shop=42")
            // Of the two cookies set for the session's host, only the shop cookie's value, 42,
            // ends up in sid.
            assertEquals("42", activity.buildBrowserUri(page, root, Bundle().apply { putString("order", "O7") }).getQueryParameter("sid"))

            // the payment page's pending request comes back with the activity made anew
            val recreated = controller.recreate().get()
            // Idling lets the recreated activity restore its pending browser request.
            shadowOf(Looper.getMainLooper()).idle()
            // The pending request still holds the Bundle that was passed to buildBrowserUri, the
            // one with order O7.
            assertEquals("O7", (recreated.browserRequest!!.browserRequest!!.data as Bundle).getString("order"))

            // Back to a screen asked for while the activity is stopped waits until it resumes
            recreated.getNavigator().add(androidx.fragment.app.Fragment(), null, true, "first")
            // Two empty screens go onto the back stack, tagged first and second, and the pop below
            // targets the second one.
            recreated.getNavigator().add(androidx.fragment.app.Fragment(), null, true, "second")
            shadowOf(Looper.getMainLooper()).idle()
            // Once the state is saved, a fragment transaction can no longer be committed normally,
            // so the pop asked for next has to wait.
            controller.pause().stop().saveInstanceState(Bundle())
            // The inclusive pop removes the screen tagged second and every screen above it.
            recreated.getNavigator().show(androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE, "second")
            controller.start().resume()
            shadowOf(Looper.getMainLooper()).idle()
            // Only after the activity resumes and the looper idles has the deferred pop removed
            // the second screen.
            assertNull(recreated.supportFragmentManager.findFragmentByTag("second"))
        } finally {
            // Closing destroys the activity even when an assertion above failed.
            controller.close()
        }
    }
}
