/*
 * A hand-built dependency graph behind ServiceEntryPoint. Long-lived services are lazy fields,
 * built on the application context and shared by every caller, while the get methods for request
 * handlers and stores build a new object on each call. The inject methods fill fields of fragments
 * and the ticket activity from the same shared instances, so those screens see the same session,
 * clock and preferences as the rest.
 */
package talnolor

import android.content.Context
import de.rendavia.mticket.database.DatabaseProvider
import de.rendavia.mticket.sharedprefs.PrefsUtil
import de.rendavia.mticket.storage.product.LabelFactory
import de.rendavia.mticket.ticket.TickeosTicketActivity
import de.rendavia.mticket.ticket.pager.BarcodeGenerator
import de.talnolor.app.MainConfig

/**
 * The shop's object graph for the app: one of each service, made on first use.
 */
class ShopServices(context: Context) : ServiceEntryPoint {
    /**
     * Only the application context is kept, so a passed activity is never held by these long-lived
     * services.
     */
    private val appContext = context.applicationContext
    private val networkTimeUtils by lazy { NetworkTimeUtils(appContext) }
    private val cart by lazy { CartSessionHolder() }
    private val httpClientProvider by lazy { HttpClientProvider(appContext) }
    /**
     * The session uses the same HTTP client provider as the API clients below.
     */
    private val session by lazy { MobileShopSession(appContext, httpClientProvider, CoDispatchers()) }
    private val sharedPrefsWrapper by lazy { SharedPrefsWrapper(PrefsUtil.getPreferences(appContext)) }
    private val networkMonitor by lazy { NetworkMonitor() }

    /** The ticket security of the shop's Motics organisation (MOTICS_ORG_ID), and the barcodes. */
    override val ticketSecurity by lazy {
        val errorHandler = MoticsCertificateProvider(appContext, networkTimeUtils, LogMessageRepository(appContext))
        val registry = MoticsProviderRegistry(
            CoroutineScopes.of(appContext), appContext, networkTimeUtils, TicketEnvironment.Production, errorHandler,
        )
        // When MOTICS_ORG_ID is missing from the config, the organisation id is 0.
        SetupTicketSecurityProviderUseCase(registry, MainConfig.init(appContext).getInt("MOTICS_ORG_ID", 0))
    }
    /**
     * Building the barcode generator also builds the ticket security use case it wraps, so both
     * share one provider registry.
     */
    val barcodeGenerator by lazy { BarcodeGenerator(ticketSecurity, CoDispatchers()) }

    override fun getClock(): NetworkTimeUtils = networkTimeUtils

    override fun getCartSession(): CartSessionHolder = cart

    /**
     * Builds a new handler on every call, unlike the lazy services above.
     */
    override fun getCartPrice() = CartPriceRequestHandlerImpl(httpClientProvider)

    override fun getProductRepository() = ProductRepository(LabelFactory(DatabaseProvider.getInstance(appContext)), networkTimeUtils)

    override fun getBuyApi(): BuyApi = BuyApiClient(httpClientProvider)

    override fun getReceiptApi(): ReceiptApi = ReceiptApiClient(httpClientProvider)

    override fun getShopSession(): MobileShopSession = session

    override fun inject(fragment: ProductVoucherFragment) {
        fragment.sharedPrefsWrapper = sharedPrefsWrapper
    }

    override fun networkMonitor() = networkMonitor

    /**
     * Returns the same clock object as getClock.
     */
    override fun getNetworkTime(): NetworkTimeUtils = networkTimeUtils

    override fun getTicketManager() = TicketManager(appContext)

    override fun inject(fragment: TConnectBrowserFragment) {
        // One client per injected fragment, shared by its repository and by the view model's
        // client supplier.
        val tConnect = TConnectClient(httpClientProvider)
        fragment.viewModelFactory = InjectingViewModelFactory.Factory { savedState ->
            TConnectBrowserViewModel(appContext, TConnectRepository(tConnect), session, { tConnect },
                { CustomerDataHandler(session) }, savedState)
        }
    }

    override fun inject(fragment: LoginFragment) {
        fragment.mobileShopSession = session
        fragment.sharedPrefsWrapper = sharedPrefsWrapper
    }

    override fun inject(activity: TickeosTicketActivity) {
        activity.ticketLoader = networkTimeUtils
        activity.setupSecurityUseCase = ticketSecurity
        // Each activity gets its own dispatchers object.
        activity.coDispatcher = CoDispatchers()
        activity.barcodeGenerator = barcodeGenerator
    }

    override fun inject(fragment: AppInfoFragment) {
        fragment.timestampService = networkTimeUtils
        // Gives the fragment the device's zone as it is at injection.
        fragment.zoneId = java.time.ZoneId.systemDefault()
    }

    override fun getPaymentStore() = PaymentStore(appContext)

    override fun getAccountDeletion() = AccountDeletionRequestHandlerImpl(httpClientProvider)

    override fun getTicketUserRepository() = TicketUserRepository(httpClientProvider)
}
