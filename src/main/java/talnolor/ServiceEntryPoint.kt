package talnolor

/**
 * What the shop's screens and models get from the app's object graph (ServiceAccess).
 */
interface ServiceEntryPoint {
    fun getClock(): NetworkTimeUtils

    fun getCartSession(): CartSessionHolder

    fun getCartPrice(): CartPriceRequestHandlerImpl

    fun getProductRepository(): ProductRepository

    fun getBuyApi(): BuyApi

    fun getReceiptApi(): ReceiptApi

    fun getShopSession(): MobileShopSession

    fun inject(fragment: ProductVoucherFragment)

    fun networkMonitor(): NetworkMonitor
}
