/*
 * Checks ticket syncing against the ShopBackend server. TicketSyncWorker.sync turns this device's
 * paid orders into ticket rows, one per purchased item, and TicketDownloadWorker.download fetches
 * their barcodes. Orders are placed for "anonymous:" followed by a device id, so only orders for
 * DeviceIdProvider's id belong to this device.
 */
package de.rendavia.mticket.services.sync

import de.rendavia.mticket.ShopBackend
import de.rendavia.mticket.database.DatabaseProvider
import de.rendavia.mticket.device.DeviceIdProvider
import de.rendavia.mticket.services.sync.tickets.TicketDownloadWorker
import de.rendavia.mticket.services.sync.tickets.TicketSyncWorker
import de.rendavia.mticket.storage.ticket.TicketColumns
import de.rendavia.mticket.storage.ticket.TicketMetaColumns
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TicketSyncTest {
    @get:Rule
    val shop = ShopBackend()
    private val app = RuntimeEnvironment.getApplication()
    private val db get() = DatabaseProvider.getInstance(app)

    /**
     * Places one order of the given quantity of a product for a device and returns its order id
     * for markPaid.
     */
    private fun order(device: String, product: Int, quantity: Int) =
        shop.server.orders.place("anonymous:$device", listOf(intArrayOf(product, quantity)))

    @Test
    fun theDevicesPaidOrdersBecomeItsTicketsWithTheirBarcodes() = runBlocking {
        shop.server.orders.markPaid(order(DeviceIdProvider.getDeviceId(app), 2, 2))

        val tickets = TicketSyncWorker.sync(app)

        // Two day tickets from order O1001, numbered by item starting from 1.
        assertEquals(listOf("O1001-1", "O1001-2"), TicketMetaColumns(db).tickets.map { it.purchaseId })
        val day = tickets[0]
        assertEquals("Day ticket", day.title)
        // A day ticket is valid for exactly 24 hours: 24 × 60 × 60 × 1000 = 86,400,000 ms.
        assertEquals(24 * 60 * 60 * 1000L, day.validityEndMillis - day.validityBeginMillis)
        assertEquals(2, TicketDownloadWorker.download(app))
        // The stored Aztec content is Base64; once decoded, it begins with the ticket line for
        // purchase O1001-2.
        assertTrue(String(java.util.Base64.getDecoder().decode(TicketColumns(db).getAztecContent("O1001-2"))).startsWith("TICKET;O1001-2;anonymous;"))
    }

    @Test
    fun unpaidOrdersAndOtherDevicesOrdersGiveNoTicket() = runBlocking {
        // This device's order stays unpaid, and the paid order belongs to another device, so
        // neither yields a ticket.
        order(DeviceIdProvider.getDeviceId(app), 1, 1)
        shop.server.orders.markPaid(order("another-device", 1, 1))

        assertEquals(0, TicketSyncWorker.sync(app).size)
        assertEquals(0, TicketMetaColumns(db).tickets.size)
    }

    @Test
    fun aFailedSyncKeepsTheStoredTickets() = runBlocking {
        shop.server.orders.markPaid(order(DeviceIdProvider.getDeviceId(app), 3, 1))
        TicketSyncWorker.sync(app)
        shop.server.stop()

        try {
            // With the server stopped, sync throws IOException; if it returned instead, fail()
            // would end the test.
            TicketSyncWorker.sync(app)
            fail()
        } catch (expected: IOException) {
        }
        assertEquals(1, TicketMetaColumns(db).tickets.size)
    }
}
