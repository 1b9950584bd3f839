package de.rendavia.mticket.buyticket.product

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.JsonObject
import de.rendavia.mobility.common.browser.BrowserResultContract
import de.rendavia.mticket.BaseTicketFragment
import de.rendavia.mticket.BrowserUris
import de.rendavia.mticket.TickeosLibraryPurchaseEventListener
import de.rendavia.mticket.backend.BackendManager
import de.rendavia.mticket.buyticket.payment.PaymentListFragment
import de.rendavia.mticket.init.AppInitializer
import de.rendavia.mticket.model.cart.Order
import de.rendavia.mticket.model.cartentry.CartEntry
import de.rendavia.mticket.model.payment.PaymentResponse
import de.rendavia.mticket.request.payment.PaymentMethodRequest
import de.rendavia.mticket.tracking.TrackingCart
import de.rendavia.mticket.tracking.TrackingManager
import de.rendavia.mticket.view.buttons.ProceedButton
import de.rendavia.mticket.view.container.QuickCheckOutContainer
import java.math.BigDecimal
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import talnolor.ApiResponse
import talnolor.CartPriceRequestDto
import de.rendavia.mticket.common.GsonHolder
import de.rendavia.mticket.model.cart.CartProduct
import de.rendavia.mticket.model.product.Product
import de.rendavia.mticket.model.product.ProductIdentifier
import de.rendavia.mticket.model.ticket.request.TicketRequestParams
import kotlinx.coroutines.runBlocking
import de.rendavia.mticket.session.SessionManager
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rendavia.mticket.sharedprefs.PrefsUtil
import de.tickeos.mobile.android.R
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import talnolor.BuyRequestDto
import talnolor.LoginHandler
import talnolor.LogoutListeners
import talnolor.SuccessUriCallback
import talnolor.LoginViewState
import talnolor.PurchaseConfirmationData
import talnolor.CartItemDto
import talnolor.DialogUtils
import talnolor.ErrorLogger
import talnolor.ServiceAccess
import talnolor.ProductPresetQuery
import de.rendavia.mticket.database.queryShopDatabase

/**
 * A product's screen: its name, description and price, from the catalogue, and its purchase.
 */
class ProductFragment() : BaseTicketFragment() {
    constructor(product: Product, preset: CartProduct?) : this() {
        ensureArguments().putString(ARG_PRODUCT, GsonHolder.getGson().toJson(product))
        preset?.let { ensureArguments().putString(ARG_PRESET, GsonHolder.getGson().toJson(it)) }
    }

    /** The screen of a catalogue's product, named by its identifier (loaded when the screen first needs it). */
    constructor(identifier: ProductIdentifier, preset: CartProduct?) : this() {
        ensureArguments().putString(ARG_IDENTIFIER, identifier.toJson())
        preset?.let { ensureArguments().putString(ARG_PRESET, GsonHolder.getGson().toJson(it)) }
    }

    /** What the screen is opened for: its product and where it was opened from. */
    fun setRequestParams(params: TicketRequestParams) {
        ensureArguments().putString(ARG_IDENTIFIER, params.productIdentifier.toJson())
        ensureArguments().putString("origin", params.origin)
    }

    val product: Product
        get() = knownProduct!!

    /** The product; null when the catalogue no longer holds the one named by identifier (an old ticket's top seller). */
    private val knownProduct: Product?
        get() {
            val args = requireArguments()
            if (!args.containsKey(ARG_PRODUCT)) {
                val identifier = GsonHolder.getGson().fromJson(args.getString(ARG_IDENTIFIER), ProductIdentifier::class.java)
                val loaded = runBlocking { ServiceAccess.getService(requireContext()).getProductRepository().loadProduct(identifier) }
                args.putString(ARG_PRODUCT, GsonHolder.getGson().toJson(loaded))
            }
            return GsonHolder.getGson().fromJson(args.getString(ARG_PRODUCT), Product::class.java)
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.eos_ms_fragment_product, container, false)
        // As in the catalogue's list, an unknown product is logged and opens nothing: the screen goes back.
        val product = knownProduct ?: return view.also {
            ErrorLogger.log("ProductFragment", "unknown product " + requireArguments().getString(ARG_IDENTIFIER))
            parentFragmentManager.popBackStack()
        }
        view.findViewById<TextView>(R.id.tickeos_product_name).text = product.ticketName
        view.findViewById<TextView>(R.id.tickeos_product_description).text = product.ticketDescription
        view.findViewById<TextView>(R.id.tickeos_product_price).text =
            getString(R.string.eos_ms_text_product_price, product.startingPrice, product.currency)
        view.findViewById<View>(R.id.tickeos_product_buy).setOnClickListener { proceed(product) }
        view.findViewById<QuickCheckOutContainer>(R.id.tickeos_product_quick_checkout).setListener { buy(product) }
        return view
    }

    /** The order's payment page in the browser, which comes back to the app's success URI. */
    private val paymentPage = registerForActivityResult(BrowserResultContract, SuccessUriCallback(this))

    override fun onResume() {
        super.onResume()
        // back from a confirmation that was left
        confirming = false
        knownProduct?.let { prepareCart(it) }
    }

    /** The checkout's next step (ProceedButton): 0 sign in, 2 choose a payment method, 3 buy. */
    var nextStep = 3

    /**
     * Puts the product (its preconfigured cart product, if any) into the session's cart (once),
     * prices it, gives it the customer's default payment method, and shows the next step and, with
     * the quick checkout licence, the quick checkout.
     */
    fun prepareCart(product: Product) {
        val context = requireContext()
        val cart = sessionHolder.cartManager.cartData.cart
        val loggedIn = SessionManager.isLoggedIn(context)
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                if (cart.getProductById(product.productIdentifier.id) == null) {
                    cart.products.clear()
                    cart.payment = null
                    cart.products.add((preset(product) ?: CartProduct()).apply {
                        productIdentifier = product.productIdentifier
                        productId = product.productIdentifier.id.toInt()
                        name = product.ticketName
                        currency = product.currency
                        origin = arguments?.getString("origin") ?: "direct"
                    })
                }
                val priced = (ServiceAccess.getService(context).getCartPrice()
                    .getCartPrice(CartPriceRequestDto(listOf(item(product))), !loggedIn) as ApiResponse.Success).body.cart
                cart.totalPrice = priced.summary?.total?.let { BigDecimal(it) }
                priced.products.firstOrNull()?.let { cart.products[0].price = BigDecimal(it.price) }
                if (loggedIn && cart.payment == null) {
                    val methods = withContext(Dispatchers.IO) {
                        PaymentMethodRequest(context, BackendManager.getActiveBackend().paymentMethodListUrl, null, PaymentResponse::class.java).execute()
                    }
                    cart.payment = methods.paymentMethods.firstOrNull { it.isDefault && it.isActive }
                }
                nextStep = when {
                    product.isNeedsAuthentication == true && !loggedIn -> 0
                    loggedIn && cart.payment == null -> 2
                    else -> 3
                }
                val view = view ?: return@launch
                view.findViewById<ProceedButton>(R.id.tickeos_product_buy)
                    .updateProceedButton(nextStep, cart.totalPrice, product.productIdentifier, false, cart.products.toList<CartEntry>())
                val payment = cart.payment
                if (payment != null && BackendManager.getActiveBackend().hasQuickCheckout()) {
                    view.findViewById<QuickCheckOutContainer>(R.id.tickeos_product_quick_checkout)
                        .showForProduct(Order(cart), payment, product.productIdentifier.id)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                DialogUtils.createErrorDialog(context, e).show()
            }
        }
    }

    /**
     * The product's preconfigured cart product: the one that the screen was opened with, else the
     * preset that the manifest sync stored under the product's identifier (ProductPresetQuery).
     */
    private fun preset(product: Product): CartProduct? =
        (arguments?.getString(ARG_PRESET) ?: queryShopDatabase(requireContext(), ProductPresetQuery(product.productIdentifier.identifier))?.cartProduct)
            ?.let { GsonHolder.getGson().fromJson(it, CartProduct::class.java) }

    /** The proceed button: the payment methods to choose one from, or the purchase. */
    fun proceed(product: Product) {
        when (nextStep) {
            0 -> LoginHandler(requireContext()).showLogin(hostActivity, LoginViewState.LOGIN, null)
            2 -> showFragment(PaymentListFragment(false), "PaymentListFragment")
            3 -> if (SessionManager.isLoggedIn(requireContext()) && !BackendManager.getInstance().isPurchaseConfirmationHidden()
                && !ServiceAccess.getService(requireContext()).getShopSession().skipsPurchaseConfirmation) {
                // a customer confirms the purchase with the password (unless the backend hides it or the customer skips it)
                confirming = true
                val cart = sessionHolder.cartManager.cartData.cart
                val payment = PurchaseConfirmationData.Product(cart.payment?.type ?: "", cart.payment?.id, true, false, null)
                LoginHandler(requireContext()).showLogin(hostActivity, LoginViewState.PURCHASE_CONFIRMATION, PurchaseConfirmationData(
                    payment, PurchaseConfirmationData.Cart(PurchaseConfirmationData.Price(cart.totalPrice, product.currency)), false))
            } else {
                buy(product)
            }
        }
    }

    /** Set while the login confirms this screen's purchase (LoginViewState.PURCHASE_CONFIRMATION). */
    private var confirming = false

    /** The login confirmed the purchase (LoginResultCallback's CUSTOMER_CONFIRMED_PURCHASE): it is bought. */
    private val purchaseConfirmed: (MobileShopPrefKey) -> Unit = { event ->
        if (event == MobileShopPrefKey.CUSTOMER_CONFIRMED_PURCHASE && confirming) {
            confirming = false
            buy(product)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ServiceAccess.getService(requireContext()).getShopSession().eventBus.listeners.add(purchaseConfirmed)
    }

    override fun onDestroy() {
        ServiceAccess.getService(requireContext()).getShopSession().eventBus.listeners.remove(purchaseConfirmed)
        super.onDestroy()
    }

    private fun item(product: Product) = CartItemDto(Json.parseToJsonElement(product.productIdentifier.toJson()).jsonObject, 1)

    /**
     * Buys one of the product with the cart's payment method: the backend places an order, which
     * waits for its payment at the provider's page; the purchase is tracked.
     */
    fun buy(product: Product) {
        val context = requireContext()
        // not the view's scope: a confirmed purchase is bought while the login still shows
        lifecycleScope.launch {
            try {
                val cart = sessionHolder.cartManager.cartData.cart
                val order = ServiceAccess.getService(context).getBuyApi()
                    .sendBuyRequest(BuyRequestDto(listOf(item(product)), cart.payment?.id), !SessionManager.isLoggedIn(context)).body
                // its tickets come with a later ticket sync (AppInitializer.isPurchaseSyncNeeded until then)
                PrefsUtil.put(context, MobileShopPrefKey.PURCHASE_IN_PROGRESS, System.currentTimeMillis())
                ServiceAccess.getService(context).getPaymentStore().setLastPayment("${order.orderId} (${order.total} ${order.currency})")
                AppInitializer.getListeners(TickeosLibraryPurchaseEventListener::class.java).forEach { it.onPurchaseFinished() }
                TrackingManager.getInstance().trackPurchase(TrackingCart.getTrackingCartFromCart(cart, context))
                MaterialAlertDialogBuilder(context)
                    .setTitle(R.string.eos_ms_headline_order)
                    .setMessage(getString(R.string.eos_ms_text_order_unpaid, order.orderId, order.total, order.currency))
                    .setPositiveButton(R.string.eos_ms_button_pay) { _, _ ->
                        order.paymentUrl?.let {
                            val params = JsonObject().apply { addProperty("return_url", "browser_done_url") }
                            paymentPage.launch(hostActivity.buildBrowserUri(BrowserUris(it, params), this@ProductFragment, null))
                        }
                    }
                    .show()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                DialogUtils.createErrorDialog(context, e).show()
            }
        }
    }

    /** The order is paid: the purchase ends on the customer's tickets, which sync as they show. */
    override fun onBrowserSuccess(extras: Bundle?) {
        LogoutListeners.showTicketList(hostActivity, false)
    }

    override fun isAuthenticationRequired(): Boolean = product.isNeedsAuthentication == true

    companion object {
        const val ARG_PRODUCT = "product"
        const val ARG_PRESET = "preset"
        const val ARG_IDENTIFIER = "identifier"
    }
}
