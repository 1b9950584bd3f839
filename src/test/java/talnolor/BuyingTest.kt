/*
 * Runs the ticket purchase end to end against a fake shop server provided by the ShopBackend rule.
 * The buying test signs in, skips purchase confirmation and syncs the manifest so the product
 * repository can load product 2. It then shows that product in a ProductFragment, taps buy and
 * waits for the order dialog. It checks that the order is recorded as unpaid and that its ticket
 * only syncs after the server marks it paid. The second test expects fetching the receipt of
 * another account's order to fail.
 */
package talnolor

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import de.rendavia.mticket.ShopBackend
import de.rendavia.mticket.buyticket.product.ProductFragment
import de.rendavia.mticket.model.product.ProductIdentifier
import de.rendavia.mticket.services.sync.manifest.ManifestSyncService
import de.rendavia.mticket.services.sync.tickets.TicketSyncWorker
import de.tickeos.mobile.android.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BuyingTest {
    @get:Rule
    val shop = ShopBackend()
    private val app = RuntimeEnvironment.getApplication()

    private fun day() = ProductIdentifier(2).apply { setNamespace("TICKeos"); setCategory("tickeos") }

    @Test
    fun buyingPlacesAnUnpaidOrderWhoseTicketComesOnceItIsPaid() = runBlocking {
        shop.signIn()
        ServiceAccess.getService(app).getShopSession().setSkipPurchaseConfirmation(true)
        // Runs the manifest sync on the test thread, so the product is stored before loadProduct
        // asks for it.
        Robolectric.buildService(ManifestSyncService::class.java).create().get().onHandleWork(Intent())
        val product = ServiceAccess.getService(app).getProductRepository().loadProduct(day())!!
        val activity = shop.launch(BaseTickeosActivity::class.java, null)
        // The navigator is set by hand to the tickeos fragment container before the product screen
        // is added.
        activity.navigator = Navigator(activity.supportFragmentManager, R.id.tickeos_fragment_container)
        activity.navigator.add(ProductFragment(product, null), null, false, "ProductFragment")
        shadowOf(Looper.getMainLooper()).idle()

        activity.findViewById<android.view.View>(R.id.tickeos_product_buy).performClick()
        // Polls for up to 10 s, draining the main looper each round, until the order dialog
        // appears.
        val end = System.currentTimeMillis() + 10_000
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertEquals("Order O1001: 9.20 EUR, waiting for its payment.",
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        assertEquals("O1001 (9.20 EUR)", ServiceAccess.getService(app).getPaymentStore().getLastPayment()) // App info's last payment
        assertFalse(ServiceAccess.getService(app).getReceiptApi().fetchReceipt(ReceiptRequestDto("O1001")).paid())
        // Before payment the ticket sync returns no tickets. After markPaid the same sync returns
        // the day ticket, and the receipt turns paid.
        assertEquals(0, TicketSyncWorker.sync(app).size)
        shop.server.orders.markPaid("O1001")
        assertEquals(listOf("Day ticket"), TicketSyncWorker.sync(app).map { it.title })
        assertTrue(ServiceAccess.getService(app).getReceiptApi().fetchReceipt(ReceiptRequestDto("O1001")).paid())
    }

    /**
     * Any response other than Success throws ClassCastException and so fails the test.
     */
    private fun ApiResponse<ReceiptResponseDto>.paid() = (this as ApiResponse.Success).body.paid

    @Test
    fun anotherCustomersOrderHasNoReceipt() = runBlocking {
        shop.signIn()
        // The only order on the server belongs to a different anonymous device. The fetch below
        // must throw, and any exception is accepted as the refusal.
        shop.server.orders.place("anonymous:another-device", listOf(intArrayOf(1, 1)))
        try {
            ServiceAccess.getService(app).getReceiptApi().fetchReceipt(ReceiptRequestDto("O1001"))
            fail()
        } catch (expected: Exception) {
        }
    }
}
