package talnolor

import android.content.Context
import de.rendavia.mticket.init.AppInitializer
import de.rendavia.mticket.ticket.TickeosTicketActivity
import de.rendavia.mticket.ticket.pager.BarcodeGenerator
import de.talnolor.app.MainConfig

/**
 * The shop's object graph for the app: one of each service, made on first use.
 */
class ShopServices(context: Context) : ServiceEntryPoint {
    private val appContext = context.applicationContext
    private val networkTimeUtils by lazy { NetworkTimeUtils(appContext) }

    init {
        AppInitializer.initialize(appContext)
    }

    /** The ticket security of the shop's Motics organisation (MOTICS_ORG_ID), and the barcodes. */
    val ticketSecurity by lazy {
        val errorHandler = MoticsCertificateProvider(appContext, networkTimeUtils, LogMessageRepository(appContext))
        val registry = MoticsProviderRegistry(
            CoroutineScopes.of(appContext), appContext, networkTimeUtils, TicketEnvironment.Production, errorHandler,
        )
        SetupTicketSecurityProviderUseCase(registry, MainConfig.init(appContext).getInt("MOTICS_ORG_ID", 0))
    }
    val barcodeGenerator by lazy { BarcodeGenerator(ticketSecurity, CoDispatchers()) }

    override fun getClock(): NetworkTimeUtils = networkTimeUtils

    override fun getNetworkTime(): NetworkTimeUtils = networkTimeUtils

    override fun getTicketManager() = TicketManager(appContext)

    override fun inject(activity: TickeosTicketActivity) {
        activity.ticketLoader = networkTimeUtils
        activity.setupSecurityUseCase = ticketSecurity
        activity.coDispatcher = CoDispatchers()
        activity.barcodeGenerator = barcodeGenerator
    }
}
