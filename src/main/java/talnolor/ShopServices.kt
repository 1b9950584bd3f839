package talnolor

import android.content.Context
import de.rendavia.mticket.database.DatabaseProvider
import de.rendavia.mticket.sharedprefs.PrefsUtil
import de.rendavia.mticket.storage.product.LabelFactory

/**
 * The shop's object graph for the app: one of each service, made on first use.
 */
class ShopServices(context: Context) : ServiceEntryPoint {
    private val appContext = context.applicationContext
    private val networkTime by lazy { NetworkTimeUtils(appContext) }
    private val cart by lazy { CartSessionHolder() }
    private val httpClientProvider by lazy { HttpClientProvider(appContext) }
    private val session by lazy { MobileShopSession(appContext, httpClientProvider, CoDispatchers()) }
    private val sharedPrefsWrapper by lazy { SharedPrefsWrapper(PrefsUtil.getPreferences(appContext)) }

    override fun getClock(): NetworkTimeUtils = networkTime

    override fun getCartSession(): CartSessionHolder = cart

    override fun getCartPrice() = CartPriceRequestHandlerImpl(httpClientProvider)

    override fun getProductRepository() = ProductRepository(LabelFactory(DatabaseProvider.getInstance(appContext)), networkTime)

    override fun getBuyApi(): BuyApi = BuyApiClient(httpClientProvider)

    override fun getReceiptApi(): ReceiptApi = ReceiptApiClient(httpClientProvider)

    override fun getShopSession(): MobileShopSession = session

    override fun inject(fragment: ProductVoucherFragment) {
        fragment.sharedPrefsWrapper = sharedPrefsWrapper
    }
}
