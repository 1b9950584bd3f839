/*
 * ServiceLocator.get returns its ShopServices cast to the requested entry point. Asking for this
 * interface therefore yields that one object graph per application, and every method here is
 * answered by it.
 */
package talnolor

import de.rendavia.mticket.ticket.TickeosTicketActivity

/**
 * What the shop's screens and models get from the app's object graph (ServiceAccess).
 */
interface ServiceEntryPoint {
    /**
     * getClock and getNetworkTime both return a NetworkTimeUtils.
     */
    fun getClock(): NetworkTimeUtils

    fun getNetworkTime(): NetworkTimeUtils

    fun getTicketManager(): TicketManager

    /** Gives the ticket's screen its network time, ticket security, dispatchers and barcodes. */
    fun inject(activity: TickeosTicketActivity)

    fun getCartSession(): CartSessionHolder

    fun getCartPrice(): CartPriceRequestHandlerImpl

    fun getProductRepository(): ProductRepository

    fun getBuyApi(): BuyApi

    fun getReceiptApi(): ReceiptApi

    fun getShopSession(): MobileShopSession

    fun inject(fragment: ProductVoucherFragment)

    fun networkMonitor(): NetworkMonitor

    /** The ticket security of the shop's Motics organisation. */
    val ticketSecurity: SetupTicketSecurityProviderUseCase

    /** Gives the app info its clock and time zone. */
    fun inject(fragment: AppInfoFragment)

    fun getPaymentStore(): PaymentStore

    fun getAccountDeletion(): AccountDeletionRequestHandlerImpl

    fun getTicketUserRepository(): TicketUserRepository
    /** Gives the TConnect login its view model's factory. */
    fun inject(fragment: TConnectBrowserFragment)

    /** Gives the login its session and settings. */
    fun inject(fragment: LoginFragment)
}
