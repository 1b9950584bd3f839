/*
 * Robolectric tests of the shop's payment flow: adding methods at their provider, the default
 * method, removing methods, paying an order, and the quick checkout controls. productScreen signs
 * the customer in, switches off purchase confirmation, syncs the catalogue and opens the day
 * ticket's screen. It then waits until the proceed button shows the expected step, and paymentList
 * opens from that button. visitProvider calls the provider's URL without following its redirect,
 * and the app then receives the done URI as the browser would hand it back. Every read of cart
 * goes through the session again, so it sees the payment that each step changes.
 */
package de.rendavia.mticket.buyticket

import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import android.widget.TextView
import de.rendavia.mticket.ShopBackend
import de.rendavia.mticket.TickeosActivity
import de.rendavia.mticket.buyticket.payment.PaymentListFragment
import de.rendavia.mticket.buyticket.product.ProductFragment
import de.rendavia.mticket.common.GsonHolder
import de.rendavia.mticket.fragment.web.interaction.BrowserInteractionFragment
import de.rendavia.mticket.model.cart.CartProduct
import de.rendavia.mticket.model.cart.Order
import de.rendavia.mticket.model.payment.PaymentMethod
import de.rendavia.mticket.model.product.ProductIdentifier
import de.rendavia.mticket.services.sync.manifest.ManifestSyncService
import de.rendavia.mticket.tracking.TrackingCart
import de.rendavia.mticket.view.buttons.ProceedButton
import de.rendavia.mticket.view.container.QuickCheckOutContainer
import de.tickeos.mobile.android.R
import java.math.BigDecimal
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import talnolor.Cart
import talnolor.ServiceAccess

@RunWith(RobolectricTestRunner::class)
class PaymentTest {
    /**
     * JUnit runs this rule around every test. It gives sign-in, activity launching, polling with
     * waitFor, and the server whose orders and payment methods the tests change.
     */
    @get:Rule
    val shop = ShopBackend()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The getter reads the session's cart on every access, so the assertions see the cart as it is
     * after each wait.
     */
    private val cart: Cart get() = ServiceAccess.getService(app).getCartSession().cartManager.cartData.cart

    /** The shop activity on the day ticket's screen, its next step shown. */
    private fun productScreen(step: String): TickeosActivity {
        shop.signIn()
        // the customer buys without confirming each purchase (its choice on the login, LoginTest confirms one)
        ServiceAccess.getService(app).getShopSession().setSkipPurchaseConfirmation(true)
        // onHandleWork runs on the test thread, so the catalogue holds the day ticket before the
        // product is loaded.
        Robolectric.buildService(ManifestSyncService::class.java).create().get().onHandleWork(Intent())
        val day = ProductIdentifier(2).apply { setNamespace("TICKeos"); setCategory("tickeos") }
        val activity = shop.launch(TickeosActivity::class.java, null)
        // as the catalogue opens a product
        activity.getNavigator().add(ProductFragment(runBlocking { ServiceAccess.getService(app).getProductRepository().loadProduct(day)!! }, null), null, true, "ProductFragment")
        // A button counts as ready only when its buttonLabel is not empty and its text equals the
        // step that the test asks for.
        shop.waitFor { activity.findViewById<ProceedButton>(R.id.tickeos_product_buy)?.let { it.buttonLabel != "" && it.text.toString() == step } == true }
        return activity
    }

    /** The payment list with its add buttons, opened by the product screen's proceed button. */
    private fun paymentList(activity: TickeosActivity): PaymentListFragment {
        activity.findViewById<View>(R.id.tickeos_product_buy).performClick()
        // The payment list is ready once its three add buttons have been added.
        shop.waitFor { activity.findViewById<LinearLayout>(R.id.tickeos_payment_types)?.childCount == 3 }
        return activity.supportFragmentManager.findFragmentByTag("PaymentListFragment") as PaymentListFragment
    }

    /**
     * Reads the three add buttons and returns the one whose text is "Add" followed by the name.
     * first throws if no button matches.
     */
    private fun addButton(activity: TickeosActivity, name: String) =
        (0 until 3).map { activity.findViewById<LinearLayout>(R.id.tickeos_payment_types).getChildAt(it) as Button }.first { it.text == "Add $name" }

    /** Where the provider's page sends the browser: the app's done URI. */
    private fun visitProvider(url: String): Uri {
        // Redirects are switched off, so the Location header gives the provider's target, the
        // app's done URI, and no page is loaded.
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        return Uri.parse(connection.getHeaderField("Location")).also { connection.disconnect() }
    }

    /**
     * The message view of the latest dialog, where the shop shows its results and errors.
     */
    private fun dialogText() = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    @Test
    fun aCustomerWithoutPaymentMethodAddsACardAtItsProviderAndBuysWithIt() {
        shop.signIn()
        // A payment method is built from JSON with only its id, which is all that the remove
        // request needs.
        val direct = GsonHolder.getGson().fromJson("{\"id\":\"direct_debit-1\"}", PaymentMethod::class.java)
        // Removing the customer's direct debit leaves no method, so the product screen asks the
        // customer to choose one.
        de.rendavia.mticket.request.payment.RemovePaymentRequest(app, direct).execute()
        val activity = productScreen("Choose a payment method")
        val list = paymentList(activity)

        addButton(activity, "Credit card").performClick()
        // The browser screen counts only once it is resumed, since its web view has to be loaded
        // before the test reads its URL.
        shop.waitFor { activity.supportFragmentManager.findFragmentByTag("BrowserInteractionFragment")?.isResumed == true }
        val browser = activity.supportFragmentManager.findFragmentByTag("BrowserInteractionFragment") as BrowserInteractionFragment
        // the web view's page goes to the provider, which sends it back to the app
        assertTrue(browser.onPageRequested(visitProvider(shadowOf(browser.view as android.webkit.WebView).lastLoadedUrl)))
        // The cart gets its payment only after the browser screen has handled the done URI.
        shop.waitFor { cart.payment != null }

        assertEquals("creditcard-2", cart.payment!!.id)
        assertEquals("Credit card was added. (anna@example.org)", dialogText())
        // The payment list leaves once the method is added. At this check it is either still being
        // removed or already gone.
        assertTrue(list.isRemoving || !list.isAdded)
        // the product screen's view is made anew: its button reads "Buy" before the cart is prepared
        shop.waitFor { activity.findViewById<ProceedButton>(R.id.tickeos_product_buy)?.let { it.buttonLabel != "" && it.text.toString() == "Buy" } == true }
        // The tracking cart is read from the cart now holding the new card: the day ticket at 9.20
        // EUR.
        val tracked = TrackingCart.getTrackingCartFromCart(cart, app)
        assertEquals(listOf("9.20", "EUR", "creditcard-2", "2", "Day ticket"),
            listOf(tracked.price, tracked.currency, tracked.paymentMethod, tracked.items[0].identifier, tracked.items[0].name))
        activity.findViewById<View>(R.id.tickeos_product_buy).performClick()
        // Buying with the new card opens the order dialog. O1001 is the server's first order.
        shop.waitFor { ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)?.text?.startsWith("Order O1001") == true }
    }

    @Test
    fun payPalIsAddedInTheBrowserWhichReturnsToTheShop() {
        val activity = productScreen("Buy")
        // This customer already has direct debit, so the product screen reads Buy at once.
        assertEquals("direct_debit-1", cart.payment!!.id)
        val list = PaymentListFragment(false)
        activity.getNavigator().add(list, null, true, "PaymentListFragment")
        shop.waitFor { activity.findViewById<LinearLayout>(R.id.tickeos_payment_types)?.childCount == 3 }

        // This drains the activities recorded so far, so the next one is the browser that the
        // PayPal button starts.
        while (shadowOf(activity).nextStartedActivity != null) continue
        addButton(activity, "PayPal").performClick()
        shop.waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        // The provider's page is visited outside the app, and its redirect gives the done URI.
        val done = visitProvider(shadowOf(activity).nextStartedActivity.dataString!!)
        // The done URI comes in as a new view intent, the way the browser hands it back.
        activity.onNewIntent(Intent(Intent.ACTION_VIEW, done))
        shop.waitFor { cart.payment?.id == "paypal-2" }
        // Handling the done URI leaves no stored browser data behind.
        assertTrue(activity.browserData.isEmpty())
    }

    @Test
    fun theOrdersPaymentPageReturnsToTheSuccessUriWhichEndsThePurchaseOnItsTickets() {
        val activity = productScreen("Buy")
        activity.findViewById<View>(R.id.tickeos_product_buy).performClick()
        shop.waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.startsWith("Order O1001") == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The positive button of the order dialog starts the payment page in the browser.
        shop.waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val page = shadowOf(activity).nextStartedActivity
        // The page's return_url query parameter is the app's success URI.
        val success = Uri.parse(page.data!!.getQueryParameter("return_url"))
        assertEquals("tickeos://browser/${app.packageName}/success", success.toString())
        // The order is paid on the server before the browser returns, so the ticket sync that
        // follows finds its ticket.
        shop.server.orders.markPaid("O1001")
        // the browser returns to the app's success URI
        activity.onNewIntent(Intent(Intent.ACTION_VIEW, success))
        // The success URI ends the purchase on the ticket list, which shows the order's one
        // ticket.
        shop.waitFor { activity.findViewById<ListView>(R.id.tickeos_ticket_list)?.adapter?.count == 1 }
        assertTrue(activity.findViewById<ListView>(R.id.tickeos_ticket_list).adapter.getItem(0).toString().startsWith("Day ticket"))
    }

    @Test
    fun removingSettingTheDefaultAndAnUnknownMethod() {
        val activity = productScreen("Buy")
        val list = PaymentListFragment(true)
        activity.getNavigator().add(list, null, true, "PaymentListFragment")
        shop.waitFor { activity.findViewById<LinearLayout>(R.id.tickeos_payment_types)?.childCount == 3 }
        // Adding direct debit gives a second entry in the list of methods, whose id is
        // direct_debit-2.
        addButton(activity, "Direct debit").performClick()
        shop.waitFor { activity.findViewById<LinearLayout>(R.id.tickeos_payment_methods).childCount == 2 }
        // standalone: the added method stays out of the cart
        assertEquals("direct_debit-1", cart.payment!!.id)

        val added = GsonHolder.getGson().fromJson("{\"id\":\"direct_debit-2\"}", PaymentMethod::class.java)
        list.setDefaultPayment(added)
        // The default method's row ends with a check mark. The added method is the second row.
        shop.waitFor { (activity.findViewById<LinearLayout>(R.id.tickeos_payment_methods).getChildAt(1) as TextView).text.endsWith("✓") }
        assertEquals("Direct debit is now your default payment method.", dialogText())
        list.removePaymentMethod(added)
        shop.waitFor { activity.findViewById<LinearLayout>(R.id.tickeos_payment_methods).childCount == 1 }
        assertEquals("Direct debit was removed.", dialogText())
        // The method is already gone, so removing it again only brings the server's error, which
        // names the id.
        list.removePaymentMethod(added)
        shop.waitFor { dialogText().contains("no payment method direct_debit-2") }
    }

    @Test
    fun theQuickCheckoutAndTheProceedButtonShowTheCartsNextStep() {
        shop.signIn()
        // A cart with one product at 9.20 EUR, whose price the quick buy text shows below.
        val cart = Cart().apply { products.add(CartProduct().apply { productIdentifier = ProductIdentifier(2); price = BigDecimal("9.20"); currency = "EUR" }) }
        val quick = QuickCheckOutContainer(app)
        // Counts the checkout listener's calls. Each control that checks out adds one.
        var checkedOut = 0
        quick.setListener { checkedOut++ }
        fun method(json: String) = GsonHolder.getGson().fromJson(json, PaymentMethod::class.java)

        // Direct debit that is active and offers quick buy shows the quick buy button with the
        // price and the method's detail.
        quick.showForProduct(Order(cart), method("{\"id\":\"dd\",\"type\":\"direct_debit\",\"name\":\"Direct debit\",\"detail\":\"…3000\",\"active\":true,\"quick_buy_available\":true}"), "2")
        assertEquals(View.VISIBLE, quick.quickBuyButton!!.visibility)
        assertEquals("Buy now for €9.20\nDirect debit (…3000)", quick.quickBuyButton!!.text.toString())
        quick.quickBuyButton!!.performClick()
        // With PayPal, the quick buy button is hidden and PayPal's continue container shows
        // instead.
        quick.showForProduct(Order(cart), method("{\"id\":\"pp\",\"type\":\"paypal\",\"currency\":\"EUR\"}"), "2")
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(quick.quickBuyButton!!.visibility, quick.payPalContinueLeftContainer!!.visibility))
        quick.payPalContinueLeftContainer!!.performClick()
        assertEquals(2, checkedOut)
        // the swipe control: a thumb dragged past 80% of the width checks out, a shorter one not
        val swipe = quick.swipeButton!!
        // Before the move and before the release, the control is measured and laid out at 300 by
        // 56 pixels, so it has its size when the event comes.
        fun drag(x: Float) {
            swipe.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(56, View.MeasureSpec.EXACTLY))
            swipe.layout(0, 0, 300, 56)
            swipe.onTouch(swipe.thumb, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 0f, 0))
            swipe.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(56, View.MeasureSpec.EXACTLY))
            swipe.layout(0, 0, 300, 56)
            swipe.onTouch(swipe.thumb, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 0f, 0))
        }
        drag(100f)
        // A thumb released at 100 pixels does not check out, so the count stays at 2.
        assertEquals(2, checkedOut)
        drag(200f)
        assertEquals(3, checkedOut)

        val proceed = ProceedButton(app)
        // A zero price with a product whose identifier is in the list reads Validate. The next
        // call, without such a product, reads Get it for free.
        proceed.updateProceedButton(3, BigDecimal("0.00"), ProductIdentifier(2), false, listOf(CartProduct().apply { productIdentifier = ProductIdentifier(2) }))
        assertEquals("Validate", proceed.text.toString())
        proceed.updateProceedButton(4, BigDecimal("0.00"), ProductIdentifier(3), false, listOf())
        assertEquals("Get it for free", proceed.text.toString())
        proceed.updateProceedButton(9, null, null, true, null)
        // The last call passes nulls and only sets the label. The text stays as the call before
        // left it.
        assertEquals(listOf("Get it for free", "product_summary"), listOf(proceed.text.toString(), proceed.buttonLabel))
    }
}
