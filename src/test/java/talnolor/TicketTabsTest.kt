/*
 * Checks the ticket screens that TickeosActivity shows to a signed-in shop customer. Orders are
 * placed and paid on the ShopBackend rule's server, synced into the app, and read back from the
 * views. The local waitFor and titles poll the main looper until the screen has caught up or 500
 * rounds have passed.
 */
package talnolor

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import de.rendavia.mticket.ShopBackend
import de.rendavia.mticket.TickeosActivity
import de.rendavia.mticket.services.sync.tickets.TicketSyncWorker
import de.talnolor.android.BuildConfig
import de.talnolor.android.TariffSearchActivity
import de.tickeos.mobile.android.R
import java.time.LocalDateTime
import java.time.ZoneId
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TicketTabsTest {
    @get:Rule
    val shop = ShopBackend()
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theTicketsScreenShowsValidAndExpiredTicketsInTheirTabsWithNoCreditTabWithoutItsLicence() {
        shop.signIn()
        val orders = shop.server.orders
        // a single ticket (two hours) bought three hours ago and a day ticket bought now
        orders.markPaid(orders.place("anna@example.org", listOf(intArrayOf(1, 1))), LocalDateTime.now(ZoneId.of("Europe/Berlin")).minusHours(3))
        orders.markPaid(orders.place("anna@example.org", listOf(intArrayOf(2, 1))))
        // Syncing before the screen opens stores both tickets, so the lists can fill from their
        // first load.
        runBlocking { TicketSyncWorker.sync(app) }

        // The tickets screen is reached through the interapp link: TariffSearchActivity starts
        // TickeosActivity, whose intent is taken from the shadow and launched through the shop.
        val start = shop.launch(TariffSearchActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse(BuildConfig.TALNOLOR_INTERAPP_SCHEME + "://eos?screen=tickets")))
        shadowOf(Looper.getMainLooper()).idle()
        val activity = shop.launch(TickeosActivity::class.java, shadowOf(start).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idle()
        val pager = activity.findViewById<ViewPager>(R.id.tickeos_ticket_pager)
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly two page titles are expected, so any extra credit tab fails the check.
        assertEquals(listOf("VALID", "EXPIRED"), (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it).toString() })
        assertEquals(listOf("Day ticket"), titles(activity.findViewById(R.id.tickeos_ticket_list)))
        // The expired list is read only after the pager has moved to its page.
        pager.currentItem = 1
        assertEquals(listOf("Single ticket"), titles(activity.findViewById(R.id.tickeos_expired_ticket_list)))
    }

    @Test
    fun aPartnerTicketOffersToLinkThePartnersEntitlementFromTheInfoMenu() {
        shop.signIn()
        val orders = shop.server.orders
        orders.markPaid(orders.place("anna@example.org", listOf(intArrayOf(5, 1))))
        val activity = shop.launch(TickeosActivity::class.java, null)
        // the tickets tab's own sync has stored it
        assertEquals(listOf("Partner network ticket"), titles(activity.findViewById(R.id.tickeos_ticket_list)))
        activity.onOptionsItemSelected(RoboMenuItem(R.id.tickeos_main_menu_info))
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.tickeos_info_link_entitlement).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val form = activity.findViewById<LinearLayout>(R.id.tickeos_link_entitlement)
        fun link(number: String): String {
            waitFor { form.findViewById<View>(R.id.tickeos_link_entitlement_button) != null }
            (form.getChildAt(0) as EditText).setText(number)
            // Both attempts answer with a dialog, so counting the shown dialogs before the click
            // tells the new one apart from the earlier one.
            val before = ShadowDialog.getShownDialogs().size
            form.findViewById<View>(R.id.tickeos_link_entitlement_button).performClick()
            waitFor { ShadowDialog.getShownDialogs().size > before }
            return ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
        }
        // The first number is refused with a message, and the second is linked.
        assertTrue(link("P-0000").contains("no partner entitlement"))
        assertEquals("Partner network pass was linked.", link("P-4711"))
    }

    private fun waitFor(condition: () -> Boolean) {
        // Idling before each check runs pending main-thread work. 500 rounds with 20 ms sleeps
        // give about ten seconds plus idling time before it fails with an AssertionError.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("not done")
    }

    private fun titles(list: ListView): List<String> {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            // Returns from titles as soon as the adapter has rows, through the inline repeat; the
            // first line of each item's toString is its title.
            list.adapter?.takeIf { it.count > 0 }?.let { adapter -> return (0 until adapter.count).map { adapter.getItem(it).toString().lines()[0] } }
            Thread.sleep(20)
        }
        throw AssertionError("no tickets")
    }
}
