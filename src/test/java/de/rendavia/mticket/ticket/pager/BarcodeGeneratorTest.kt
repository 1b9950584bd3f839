/*
 * Robolectric tests for the barcode generator and the ticket security reached through
 * ShopServices, run with native graphics. Calls start on the main thread through onMain, which
 * turns a callback result or a thrown exception into a CompletableFuture while it idles the main
 * looper. The returned Base64 PNG is decoded to a bitmap and read back as Aztec code bytes with
 * ZXing; the companion's aztecBytes is shared with the ticket activity test. Properties set on the
 * ShopBackend rule's config choose the MOTICS_ORG_ID and URL that the secured path uses.
 */
package de.rendavia.mticket.ticket.pager

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import com.google.zxing.aztec.decoder.Decoder
import com.google.zxing.aztec.detector.Detector
import com.google.zxing.common.BitMatrix
import de.cydenor.etmo.api.MoticsFactory
import de.rendavia.mticket.ShopBackend
import de.rendavia.mticket.database.DatabaseProvider
import de.rendavia.mticket.storage.LogMessageColumns
import java.time.Instant
import java.util.Base64
import java.util.concurrent.CompletableFuture
import keystore.AndroidKeyStoreProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import talnolor.MoticsException
import talnolor.ServiceAccess
import talnolor.ShopServices
import talnolor.Ticket

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BarcodeGeneratorTest {
    @get:Rule
    val shop = ShopBackend()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is the payload given to the generator: an unsecured code has to carry exactly these
     * bytes, and a secured one has to contain them.
     */
    private val content = "TICKET;O1001-1;C-1001".toByteArray()

    /**
     * Registers AndroidKeyStoreProvider before each test, so that keystore lookups made by the
     * secured path find a provider.
     */
    @Before
    fun keystore() = AndroidKeyStoreProvider.register()

    /**
     * Looked up on every access and cast to ShopServices, which exposes the barcode generator and
     * the ticket security.
     */
    private val services get() = ServiceAccess.getService(app) as ShopServices

    /** The first outcome of the block (run on the main thread), running the main looper meanwhile. */
    private fun <T> onMain(block: suspend (CompletableFuture<T>) -> Unit): T {
        val result = CompletableFuture<T>()
        // The block runs on Dispatchers.Main, which here advances only while the loop below idles
        // the main looper.
        val job = CoroutineScope(Dispatchers.Main).launch {
            try {
                block(result)
            } catch (e: Exception) {
                // A thrown exception completes the future, so get() below rethrows it wrapped in
                // an ExecutionException.
                result.completeExceptionally(e)
            }
        }
        // Runs at most 1000 rounds of idling plus a 10 ms sleep, stopping once the block has
        // produced a result.
        for (i in 0 until 1000) {
            if (result.isDone) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Cancels the coroutine, so nothing from this block keeps running on the main thread after
        // the result is taken.
        job.cancel()
        return result.get()
    }

    /**
     * The content goes in as Base64, and the callback delivers the PNG as a Base64 string or null;
     * the !! below fails the test on null.
     */
    private fun barcode(ticket: Ticket): ByteArray = onMain<String?> { result ->
        services.barcodeGenerator.createAztecCode(app, ticket, Base64.getEncoder().encodeToString(content)) {
            result.complete(it)
        }
    }.let { aztecBytes(it!!) }

    /** The bytes of the Aztec code that the Base64 PNG shows. */
    private fun aztecBytes(png: String): ByteArray {
        val bytes = Base64.getDecoder().decode(png)
        return aztecBytes(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
    }

    companion object {
        /** The bytes of the Aztec code that the bitmap shows, one pixel a module. */
        fun aztecBytes(bitmap: Bitmap): ByteArray {
                // Each pixel becomes a 3 by 3 block, shifted by 10 on each side to leave a blank
                // border. For example, a 30 by 30 bitmap gives a 110 by 110 matrix, and pixel
                // (0,0) covers cells 10 to 12.
                val matrix = BitMatrix(bitmap.width * 3 + 20, bitmap.height * 3 + 20)
            for (y in 0 until bitmap.height) for (x in 0 until bitmap.width) {
                // Only pixels that are exactly black count as dark modules.
                if (bitmap.getPixel(x, y) == Color.BLACK) matrix.setRegion(x * 3 + 10, y * 3 + 10, 3, 3)
            }
        // ISO-8859-1 maps each decoded character back to one byte, so binary container bytes come
        // out unchanged.
        return Decoder().decode(Detector(matrix).detect()).text.toByteArray(Charsets.ISO_8859_1)
        }
    }

    /**
     * The ticket is valid from now for two hours; only the security flag differs between the two
     * cases.
     */
    private fun ticket(secured: Boolean) = Ticket().apply {
        setValidityBegin(System.currentTimeMillis())
        setValidityEnd(System.currentTimeMillis() + 2 * 60 * 60 * 1000L)
        setTicketSecurityEnabled(secured)
    }

    @Test
    fun aTicketWithoutTicketSecurityShowsItsContent() {
        assertArrayEquals(content, barcode(ticket(false)))
        try {
            // An empty byte array is refused with an IllegalArgumentException, which onMain passes
            // on wrapped in an ExecutionException.
            onMain<String> { services.barcodeGenerator.renderBarcodeBase64(ByteArray(0)) }
            fail()
        } catch (e: java.util.concurrent.ExecutionException) {
            assertTrue(e.cause is IllegalArgumentException)
        }
    }

    @Test
    fun aSecuredTicketShowsItsContentInAContainerSignedWithTheDevicesCertifiedKey() {
        shop.config.setProperty("MOTICS_ORG_ID", "21")

        val container = barcode(ticket(true))

        val certificate = Base64.getDecoder().decode(MoticsFactory.getMotics(21, app).certificate)
        // The certificate for the same id, 21, has to end the container, and the plain content has
        // to appear inside it.
        assertArrayEquals(certificate, container.copyOfRange(container.size - certificate.size, container.size))
        assertTrue(String(container, Charsets.ISO_8859_1).contains(String(content, Charsets.ISO_8859_1)))
    }

    @Test
    fun aFailedRegistrationIsLoggedAndStopsTheSecuredBarcode() {
        shop.config.setProperty("MOTICS_ORG_ID", "22")
        // Points the production URL at a local address where the registration request fails.
        shop.config.setProperty("MOTICS_URL_PROD", "http://localhost:1/motics")

        try {
            onMain<Unit> { services.ticketSecurity.execute(Instant.now(), Instant.now()) }
            fail()
        } catch (e: java.util.concurrent.ExecutionException) {
            assertTrue(e.cause is MoticsException)
        }
        val logs = LogMessageColumns(DatabaseProvider.getInstance(app)).pendingLogs
        // The failure is stored as exactly one pending log message.
        assertEquals(listOf("MoticsError in prepare"), logs.map { it.message })
    }
}
