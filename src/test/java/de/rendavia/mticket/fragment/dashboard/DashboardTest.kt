/*
 * Robolectric tests of the dashboard, which is opened through LogoutListeners.showDashboard on a
 * launched shop activity. Panels are checked by reading their texts in order with texts. firstRow
 * finds the view that shows a given text, and the test clicks that view's parent as the row.
 * waitFor idles the main looper and sleeps until a condition holds or ten seconds pass, then
 * asserts the condition, so a timeout fails the test. Orders are placed and paid on the rule's
 * server, and the catalogue is synced when a test needs it.
 */
package de.rendavia.mticket.fragment.dashboard

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import de.rendavia.mticket.ShopBackend
import de.rendavia.mticket.TickeosActivity
import de.rendavia.mticket.buyticket.dashboard.ProductsTask
import de.rendavia.mticket.buyticket.product.ProductFragment
import de.rendavia.mticket.services.sync.manifest.ManifestSyncService
import de.tickeos.mobile.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import talnolor.LogoutListeners
import talnolor.ProductListFragment

@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    /**
     * JUnit runs this rule around every test. It gives sign-in, activity launching and the server
     * whose orders fill the ticket panels.
     */
    @get:Rule
    val shop = ShopBackend()
    private val app = RuntimeEnvironment.getApplication()

    /** The dashboard, the root of a business portal: the test starts behind the backend's Dashboard licence. */
    private fun dashboard(): DashboardFragment {
        val activity = shop.launch(TickeosActivity::class.java, Intent(app, TickeosActivity::class.java))
        // showDashboard posts its transaction, so the looper is idled before the fragment is
        // looked up.
        LogoutListeners.showDashboard(activity)
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.findFragmentByTag("DashboardFragment") as DashboardFragment
    }

    /**
     * Collects, depth-first, the text of every TextView in child order. Empty texts stay in, as
     * the "" entries of the products panel show.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Returns the first TextView, depth-first, whose text equals the given text. A child that does
     * not match throws, and runCatching turns that into null so the search goes on.
     */
    private fun firstRow(view: View, text: String): View = when {
        view is TextView && view.text.toString() == text -> view
        // firstNotNullOf throws when no child matches, and also for an empty group, so a failed
        // search ends in an exception at the top.
        view is ViewGroup -> (0 until view.childCount).firstNotNullOf { runCatching { firstRow(view.getChildAt(it), text) }.getOrNull() }
        else -> throw NoSuchElementException(text)
    }

    /**
     * The condition is checked once more after the loop, so a timeout fails with an assertion
     * error.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    @Test
    fun theDashboardShowsTheValidTicketsTheCatalogueAndTheCreditsAndPullToRefreshBringsANewTicket() {
        // Syncing the catalogue fills the products panel and lets the rows open their products.
        Robolectric.buildService(ManifestSyncService::class.java).create().get().onHandleWork(Intent())
        shop.signIn()
        shop.server.orders.markPaid(shop.server.orders.place("anna@example.org", listOf(intArrayOf(1, 1))))
        val dashboard = dashboard()

        // The panel is ready when it shows the ticket and the dashboard is no longer busy.
        waitFor { "Single ticket" in texts(dashboard.ticketListPanel) && !dashboard.busy }
        // With tickets present, the empty background is hidden.
        assertEquals(View.GONE, dashboard.ticketListBackground.visibility)
        waitFor { texts(dashboard.allProductsPanel) == listOf("All products", "Single and day tickets", "", "More tickets", "") }
        // the customer's credits, behind the backend's Credit licence: the test starts their task
        ProductsTask(dashboard, app).execute()
        waitFor { texts(dashboard.creditsPanel).containsAll(listOf("Bicycle ticket", "15.50 EUR", "Prepaid, for one bicycle ticket")) }

        waitFor { "Single ticket" in texts(dashboard.personalTopSellerPanel) }

        shop.server.orders.markPaid(shop.server.orders.place("anna@example.org", listOf(intArrayOf(2, 2))))
        // onRefresh is what a pull to refresh runs, and it loads the newly paid ticket.
        dashboard.onRefresh()
        waitFor { "Day ticket" in texts(dashboard.ticketListPanel) && !dashboard.busy }
        assertEquals(View.VISIBLE, dashboard.ticketListButton.visibility)
        // the personal top sellers: the products of the customer's tickets, the most bought first
        waitFor { texts(dashboard.personalTopSellerPanel).filter { it.endsWith("ticket") } == listOf("Day ticket", "Single ticket") }

        // a category opens the list of its products (of More tickets, the catalogue holds one)
        (firstRow(dashboard.allProductsPanel, "More tickets").parent as View).performClick()
        // A category row opens its product list through a posted transaction.
        shadowOf(Looper.getMainLooper()).idle()
        val list = dashboard.requireActivity().supportFragmentManager.findFragmentByTag("ProductListFragment") as ProductListFragment
        waitFor { (list.view as android.widget.ListView).adapter?.count == 1 }
        assertEquals("Bicycle ticket", (list.view as android.widget.ListView).adapter.getItem(0))
    }

    @Test
    fun aCreditWhoseProductIsInTheCatalogueOpensTheProduct() {
        Robolectric.buildService(ManifestSyncService::class.java).create().get().onHandleWork(Intent())
        shop.signIn()
        val dashboard = dashboard()
        waitFor { texts(dashboard.allProductsPanel) == listOf("All products", "Single and day tickets", "", "More tickets", "") }
        ProductsTask(dashboard, app).execute()
        waitFor { "Prepaid, for one bicycle ticket" in texts(dashboard.creditsPanel) }

        (firstRow(dashboard.creditsPanel, "Bicycle ticket").parent as View).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dashboard.requireActivity().supportFragmentManager.findFragmentByTag("ProductFragment") is ProductFragment)
    }

    @Test
    fun aTopSellerThatTheCatalogueDoesNotHoldOpensNoProduct() {
        shop.signIn()
        shop.server.orders.markPaid(shop.server.orders.place("anna@example.org", listOf(intArrayOf(1, 1))))
        val dashboard = dashboard()
        waitFor { "Single ticket" in texts(dashboard.personalTopSellerPanel) }

        // the catalogue was never synced, so it holds no product of the customer's tickets
        (firstRow(dashboard.personalTopSellerPanel, "Single ticket").parent as View).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(dashboard.requireActivity().supportFragmentManager.findFragmentByTag("ProductFragment"))
    }

    @Test
    fun withoutItsLicencesTheDashboardOffersNoVoucherPlannerOrFavouritesAndAFailedSyncEndsTheProgress() {
        shop.signIn()
        // With the server stopped, the ticket sync fails. The progress must still end, and the
        // empty background then shows.
        shop.server.stop()
        val dashboard = dashboard()

        assertEquals(View.GONE, dashboard.voucherButton.visibility)
        assertEquals(View.GONE, dashboard.journeyPlannerButton.visibility)
        assertEquals(View.GONE, dashboard.favouritesPanel.visibility)
        waitFor { !dashboard.busy }
        assertEquals(View.VISIBLE, dashboard.ticketListBackground.visibility)

        // a credit whose product the catalogue doesn't hold can't be bought here
        DashboardFragment.openCredit(dashboard, null)
        // A credit passed as null gets the dialog saying that it cannot be bought.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.tickeos_credit_notpurchasable_msg), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }
}
