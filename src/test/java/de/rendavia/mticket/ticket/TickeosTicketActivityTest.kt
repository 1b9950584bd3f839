/*
 * Robolectric tests that buy a product through the ShopBackend rule, sync it into the app's ticket
 * store, then open TickeosTicketActivity on its purchase id and check what it shows. buy places
 * and pays an order for this device's anonymous customer and runs the sync and download workers.
 * change rewrites fields of the stored ticket through its JSON form. open launches the activity
 * through the rule. The screen fills in asynchronously, so checks go through awaitValue, which
 * polls a lookup while draining the main looper, and through texts and barcode, which walk the
 * view tree. Each test buys before it opens, because open only passes a purchase id to a ticket
 * that must already be stored.
 */
package de.rendavia.mticket.ticket

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import de.cydenor.etmo.api.MoticsFactory
import de.rendavia.mticket.ShopBackend
import de.rendavia.mticket.common.GsonHolder
import de.rendavia.mticket.database.DatabaseProvider
import de.rendavia.mticket.device.DeviceIdProvider
import de.rendavia.mticket.services.sync.tickets.TicketDownloadWorker
import de.rendavia.mticket.services.sync.tickets.TicketSyncWorker
import de.rendavia.mticket.storage.ticket.TicketColumns
import de.tickeos.mobile.android.R
import de.rendavia.mticket.ticket.pager.BarcodeGeneratorTest
import java.util.Base64
import keystore.AndroidKeyStoreProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import talnolor.Ticket

/**
 * Native graphics mode makes bitmaps hold real drawn pixels, which the barcode test needs in order
 * to read the Aztec code back out of the shown image.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TickeosTicketActivityTest {
    /**
     * A JUnit rule, so the shop backend is set up and torn down around each test; its server holds
     * the orders, and its config holds properties such as the organisation id.
     */
    @get:Rule
    val shop = ShopBackend()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs before each test so that the key store provider is registered before any ticket is
     * bought or decrypted.
     */
    @Before
    fun keystore() = AndroidKeyStoreProvider.register()

    /** Buys the product as this device's customer, paid by the test, and syncs it: its purchase id. */
    private fun buy(product: Int): String {
        val orders = shop.server.orders
        // The customer id is "anonymous:" plus this device's id, so the synced tickets belong to
        // this app's user; each order line is a product id and a quantity, here one of the
        // product.
        orders.markPaid(orders.place("anonymous:" + DeviceIdProvider.getDeviceId(app), listOf(intArrayOf(product, 1))))
        // runBlocking waits for both workers, so the ticket is stored before buy returns; the sync
        // comes first and the download follows it.
        runBlocking {
            TicketSyncWorker.sync(app)
            TicketDownloadWorker.download(app)
        }
        // The id is the literal "O1001-1", not read back from the order; callers pass it to open
        // and change.
        return "O1001-1"
    }

    /** Changes the stored ticket's fields as a sync could have given them. */
    private fun change(purchaseId: String, fields: Map<String, Any>) {
        val columns = TicketColumns(DatabaseProvider.getInstance(app))
        // The stored ticket is serialised with the app's Gson, so the JSON member names are the
        // ticket's serialized names, such as validity_end.
        val json = GsonHolder.getGson().toJsonTree(columns.getTicket(purchaseId)).asJsonObject
        // Each entry overwrites or adds one member; values become JSON through Gson, so a Long of
        // milliseconds stays a number.
        fields.forEach { (name, value) -> json.add(name, GsonHolder.getGson().toJsonTree(value)) }
        // Reading the edited tree back into a Ticket and saving it replaces the stored ticket with
        // the changed fields.
        columns.saveTicket(GsonHolder.getGson().fromJson(json, Ticket::class.java))
    }

    private fun open(purchaseId: String) = shop.launch(
        TickeosTicketActivity::class.java, Intent(app, TickeosTicketActivity::class.java).putExtra("ticket", purchaseId)
    )

    /**
     * Tries up to 1000 times, about ten seconds of sleeping, and returns the first non-null value;
     * each miss runs the posted main-thread work, then sleeps so background threads can finish.
     */
    private fun <T> awaitValue(value: () -> T?): T {
        for (i in 0 until 1000) {
            value()?.let { return it }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        throw AssertionError("nothing came")
    }

    /**
     * Collects the text of every TextView depth first, in child order; subclasses such as buttons
     * count as TextViews too.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Returns the first ImageView in depth-first order whose drawable is a BitmapDrawable; an
     * image without a bitmap is skipped and the search goes on.
     */
    private fun barcode(view: View): BitmapDrawable? = when (view) {
        is ImageView -> view.drawable as? BitmapDrawable
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { barcode(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun aBoughtTicketShowsItsHeaderPagesAndCopyProtectedAztecCode() {
        // The organisation id set here, 31, is the one the test uses below to get the certificate
        // the code must carry.
        shop.config.setProperty("MOTICS_ORG_ID", "31")
        val activity = open(buy(2))

        val code = awaitValue { barcode(activity.pager!!) }
        // The decoded code's bytes are a container whose last bytes must equal the certificate; a
        // 300-byte certificate, for example, must match the container's final 300 bytes.
        val container = BarcodeGeneratorTest.aztecBytes(code.bitmap)
        val certificate = Base64.getDecoder().decode(MoticsFactory.getMotics(31, app).certificate)
        assertArrayEquals(certificate, container.copyOfRange(container.size - certificate.size, container.size))
        assertTrue(texts(activity.headerContainer!!).contains("Day ticket"))
        // Product 2 gives a ticket with two pager pages.
        assertEquals(2, activity.pager!!.adapter!!.count)
        // the second page's number shows in the action bar once it is swiped to
        activity.pager!!.viewPager.currentItem = 1
        assertEquals("2/2", activity.supportActionBar!!.subtitle)
        // The placeholder container stays visible while the pager shows the second page.
        assertEquals(View.VISIBLE, activity.placeholderContainer!!.visibility)
    }

    @Test
    fun anExpiredTicketShowsTheExpiryDialog() {
        val purchaseId = buy(3)
        // One hour in milliseconds is 3,600,000, so hourAgo is now minus one hour.
        val hourAgo = System.currentTimeMillis() - 3_600_000
        // The ticket was bought and became valid two hours ago and expired one hour ago, so it is
        // past its validity when the screen opens.
        change(purchaseId, mapOf("purchase_datetime" to hourAgo - 3_600_000, "validity_begin" to hourAgo - 3_600_000, "validity_end" to hourAgo))
        val activity = open(purchaseId)

        // The expiry dialog comes up after the screen loads the ticket, so the test waits for it.
        val dialog = awaitValue { ShadowDialog.getLatestDialog() }
        assertEquals(activity.getString(R.string.eos_ms_ticket_expired),
            dialog.findViewById<TextView>(android.R.id.message).text.toString())
        // The header switches to "Not valid" asynchronously; awaitValue fails the test if that
        // text never shows.
        awaitValue { texts(activity.headerContainer!!).takeIf { it.contains("Not valid") } }
    }

    @Test
    fun inTheLastDaysOfDecemberTheTicketShowsTheNewYearsFirstWeekCode() {
        val purchaseId = buy(2)
        // the week codes, stored encrypted with the shop's key as the ticket screen reads them
        val codes = "[{\"year\":2026,\"week\":1,\"code\":\"JAN-26\"},{\"year\":2027,\"week\":1,\"code\":\"JAN-27\"}]"
        // The shop's secret key bytes are cut or zero-padded to 24 bytes, which gives an AES-192
        // key.
        val key = javax.crypto.spec.SecretKeySpec(talnolor.MobileShopConfig.getInstance().getSecretKey().toByteArray().copyOf(24), "AES")
        val iv = ByteArray(12)
        val cipher = javax.crypto.Cipher.getInstance("AES/GCM/NoPadding")
        // GCM with a 128-bit tag; the tag is appended to the ciphertext by doFinal.
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, key, javax.crypto.spec.GCMParameterSpec(128, iv))
        // The file is the 12-byte iv followed by ciphertext and tag.
        talnolor.TicketFileStorage.getWeekCodeFile(app).writeBytes(iv + cipher.doFinal(codes.toByteArray()))
        // the backend's time: Wednesday 30 December 2026, in the week of 1 January 2027
        val december = java.time.LocalDateTime.of(2026, 12, 30, 12, 0).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()
        // The stored offset is the target moment minus the current clock, so the current clock
        // plus the offset gives 30 December 2026 at noon.
        de.rendavia.mticket.sharedprefs.PrefsUtil.put(app, de.rendavia.mticket.sharedprefs.MobileShopPrefKey.SERVER_TIME_OFFSET, december - System.currentTimeMillis())
        val activity = open(purchaseId)

        // Both years' week-one codes are stored; the page must show JAN-27, the code of the week
        // that holds 1 January 2027, and not JAN-26.
        awaitValue { texts(activity.pager!!).takeIf { "JAN-27" in it } }
    }
}
