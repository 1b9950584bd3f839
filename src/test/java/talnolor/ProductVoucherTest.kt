/*
 * Drives the voucher screen in Robolectric against the ShopBackend rule. Setup runs the manifest
 * sync and launches an activity whose navigator places fragments into the container that current()
 * reads. show() adds the voucher fragment and drains the main looper so its views exist, and
 * redeem() types a code and presses continue. Outcomes arrive asynchronously, so tests wait on the
 * backend until the expected fragment or field error appears. Link tests store a voucher link
 * preference before the screen opens.
 */
package talnolor

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import de.rendavia.mticket.ShopBackend
import de.rendavia.mticket.buyticket.product.ProductFragment
import de.rendavia.mticket.services.sync.manifest.ManifestSyncService
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rendavia.mticket.sharedprefs.PrefsUtil
import de.tickeos.mobile.android.R
import eos.uptrade.ui_components.EosUiSearchField
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ProductVoucherTest {
    @get:Rule
    val shop = ShopBackend()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: BaseTickeosActivity

    @Before
    fun openTheVoucherScreen() {
        // The sync work is run directly and synchronously, so its result is in place before the
        // activity starts.
        Robolectric.buildService(ManifestSyncService::class.java).create().get().onHandleWork(Intent())
        activity = shop.launch(BaseTickeosActivity::class.java, null)
        activity.navigator = Navigator(activity.supportFragmentManager, R.id.tickeos_fragment_container)
    }

    private fun show() {
        activity.navigator.add(ProductVoucherFragment(), null, false, "ProductVoucherFragment")
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun input() = activity.findViewById<EosUiSearchField>(R.id.tickeos_product_voucher_input)

    private fun redeem(code: String) {
        input().setText(code)
        activity.findViewById<android.view.View>(R.id.continue_button).performClick()
    }

    private fun current() = activity.supportFragmentManager.findFragmentById(R.id.tickeos_fragment_container)

    @Test
    fun aVoucherOfOneProductOpensThatProduct() {
        show()
        // The padded code still opens its product, so surrounding spaces do not stop a redeem.
        redeem(" DAYPASS ")

        shop.waitFor { current() is ProductFragment }
        assertEquals("Day ticket", (current() as ProductFragment).product.ticketName)
    }

    @Test
    fun anUnknownOrEmptyCodeIsShownAsTheBackendsError() {
        show()
        redeem("NOPE")
        // The search field is read as a TextInputLayout so its error can be polled; the wait ends
        // once any error is set.
        shop.waitFor { (input() as TextInputLayout).error != null }
        assertEquals("The voucher code NOPE is not valid.", input().error.toString())

        // A blank code gives its own message, replacing the error left from the unknown code.
        redeem("   ")
        shop.waitFor { input().error.toString() == "Please enter a voucher code." }
    }

    @Test
    fun aLinkedOrScannedVoucherFillsTheCode() {
        PrefsUtil.put(app, MobileShopPrefKey.VOUCHER_LINK_URI, "http://localhost/voucher/SUMMER26")
        show()

        assertEquals("SUMMER26", input().text.toString())
    }

    @Test
    fun aShopLinkWithoutACodeGetsTheNoVoucherDialog() {
        // A link whose path holds no code leaves the field empty and raises the no-voucher dialog
        // instead.
        PrefsUtil.put(app, MobileShopPrefKey.VOUCHER_LINK_URI, "http://localhost/")
        show()

        assertEquals("", input().text.toString())
        assertEquals(app.getString(R.string.eos_ms_tickeos_barcode_contains_no_voucher),
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }
}
