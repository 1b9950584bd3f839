/*
 * Builds the application's object graph by hand. The constructor turns a database module, a
 * preferences module, an Android Context and an ApplicationScope into a chain of providers and
 * factories, and the Injector methods below hand finished objects to screens, fragments, handlers
 * and workers. Kotlin runs property initializers and init blocks top to bottom, so each field can
 * only use fields declared above it, and the session holder is filled in partway through to break
 * a dependency cycle. Objects come out by two routes: factory fields feed the view-model factories
 * and flow creators, while the create* methods build repositories directly from DAOs that they
 * take from databaseProvider on every call. Each inject method assigns fields on a target that
 * already exists and returns nothing.
 */
package talnolor

import android.content.Context
import android.content.SharedPreferences

import de.rendavia.mticket.database.MobileShopRoomDatabase
import de.rendavia.mticket.services.log.LogWorker
import de.rendavia.mticket.services.resources.ResourceWorker
import de.rendavia.mticket.services.sync.manifest.ManifestSyncWorker
import de.rendavia.mticket.services.sync.tickets.TicketDownloadWorker
import de.rendavia.mticket.services.sync.tickets.TicketSyncWorker
import de.rendavia.mticket.services.widget.ProductsWidgetUpdateWorker
import de.rendavia.mticket.ticket.TickeosTicketActivity

import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashMap

/**
 * databaseModule and preferencesModule are plain constructor parameters, not properties, so only
 * the initializers and init blocks can use them; methods reach the database through
 * databaseProvider instead. context and scope are kept as properties because inject methods and
 * services still use them after construction.
 */
public class AppComponent(
    databaseModule: DatabaseModule,
    preferencesModule: TicketPreferencesFactory,
    val context: Context,
    val scope: ApplicationScope,
) : Injector {
    /**
     * Wraps the Context in the provider interface, so factories that need it take this holder in
     * the same form as any other dependency.
     */
    val contextHolder: InstanceProvider<Context> = InstanceProvider.of(context)

    /**
     * Every Provide*DaoFactory field and every create* method gets its DAO through this one
     * provider, so all repositories in the component read the database that this field yields.
     */
    val databaseProvider: ValueProvider<MobileShopRoomDatabase> =
        ScopedProviders.cached(ProvideDatabaseFactory(databaseModule, contextHolder))

    /**
     * SharedPreferences come from the preferences module and the wrapped context.
     * sharedPreferences() returns this provider's value as it is, while sharedPrefs() wraps it in
     * a new SharedPrefs on each call.
     */
    val preferencesProvider: ValueProvider<SharedPreferences> =
        ScopedProviders.cached(ProvidePreferencesFactory(preferencesModule, contextHolder))

    /**
     * Preferences repository factory over preferencesProvider. The tracker, session, storage,
     * notification, payments and TConnect wiring below all take this one instance.
     */
    val preferencesRepository: SharedPrefsFactory =
        SharedPrefsFactory(preferencesProvider)

    /**
     * Configuration source that depends only on the context. configProvider and the backend
     * component are both derived from it, so it must stay above them.
     */
    val preferenceStore: ConfigSourceFactory =
        ConfigSourceFactory(contextHolder)

    /**
     * Created with no delegate so it can be passed to factories before the session exists. The
     * first init block below installs the delegate once the session's own dependencies are built.
     * In this class, deferredHolder.get() is called only from methods, and those run after
     * construction has finished.
     */
    val deferredHolder: DelegatingProvider<MobileShopSession> = DelegatingProvider()

    /**
     * Closes one half of the cycle. The backend component needs the session, and the session needs
     * the backend component through componentGateway. Wrapping the still-empty deferredHolder in
     * LazySessionFactory lets this provider be declared before the session is built.
     */
    val componentProvider: ValueProvider<BackendComponent> =
        ScopedProviders.cached(BackendComponentFactory(contextHolder, preferenceStore, LazySessionFactory(deferredHolder)))

    /**
     * Session API factory over the backend component. Only the session factory in the first init
     * block uses it.
     */
    val componentGateway: SessionApiFactory =
        SessionApiFactory(componentProvider)

    /**
     * Storage DAO factory. It is used only as the DAO input of storageRepository.
     */
    val repositoryModule: ProvideStorageDaoFactory = ProvideStorageDaoFactory(databaseModule, databaseProvider)

    /**
     * Storage API factory over the backend component. Like the DAO factory above, only
     * storageRepository uses it.
     */
    val componentHolder: StorageApiFactory =
        StorageApiFactory(componentProvider)

    /**
     * Configuration derived from preferenceStore. configuration(), createActionDispatcher and
     * several create* methods read it through get() at call time, and many factories take this
     * provider directly.
     */
    val configProvider: ValueProvider<AppConfiguration> =
        ScopedProviders.cached(AppConfigurationFactory(preferenceStore))

    /**
     * Storage repository factory that joins the session holder, storage DAO, storage API,
     * configuration and preferences repository. The sync factory and the cleanup factory both take
     * this same instance.
     */
    val storageRepository: StorageRepositoryFactory =
        StorageRepositoryFactory(deferredHolder, repositoryModule, componentHolder, configProvider, preferencesRepository)

    /**
     * Pairs the ticket DAO with a decoder built from configProvider. createTicketRepository below
     * builds the same combination by hand, with TicketDecoder(configuration), for inject callers.
     */
    val ticketRepository: TicketRepositoryFactory =
        TicketRepositoryFactory(ProvideTicketDaoFactory(databaseModule, databaseProvider), TicketDecoderFactory(configProvider))

    /**
     * Header repository factory that depends on the ticket repository factory. This mirrors
     * createTicketHeaderRepository, which builds its own TicketRepository.
     */
    val ticketSource: TicketHeaderRepositoryFactory =
        TicketHeaderRepositoryFactory(ProvideTicketHeaderDaoFactory(databaseModule, databaseProvider), ticketRepository)

    /**
     * Order repository factory over the order DAO. The sync, account, account-sync, checkout,
     * purchase and checkout-flow factories below take it.
     */
    val ticketDataSource: OrderRepositoryFactory =
        OrderRepositoryFactory(ProvideOrderDaoFactory(databaseModule, databaseProvider))

    /**
     * Ticket sync repository factory. The sync coordinator and the purchase, ticket detail and
     * ticket sync view-model factories all reuse this instance.
     */
    val imageCache: TicketSyncRepositoryFactory =
        TicketSyncRepositoryFactory(ProvideTicketSyncDaoFactory(databaseModule, databaseProvider))

    /**
     * Widget repository factory. The sync coordinator, widget updater, purchase view model and
     * checkout flow all take it.
     */
    val mediaStore: WidgetRepositoryFactory =
        WidgetRepositoryFactory(ProvideWidgetDaoFactory(databaseModule, databaseProvider))

    /**
     * Provides a Tracker built from the context and the preferences repository. tracker() and
     * every fragment's tracker field are filled from this provider.
     */
    val imageLoaderProvider: ValueProvider<Tracker> =
        ScopedProviders.cached(TrackerFactory(contextHolder, preferencesRepository))

    /**
     * Sync factory given each repository it may touch: storage, tickets, headers, orders, ticket
     * sync and widgets, plus the tracker. The session factory takes it as an input, so it must be
     * declared before the first init block.
     */
    val syncCoordinator: SessionSyncFactory =
        SessionSyncFactory(contextHolder, storageRepository, ticketRepository, ticketSource, ticketDataSource, imageCache, mediaStore, imageLoaderProvider)

    /**
     * Cleanup factory that works only through storageRepository. It is also one of the session
     * factory's inputs.
     */
    val syncDispatcher: SessionCleanupFactory =
        SessionCleanupFactory(storageRepository)

    /**
     * Wraps the ApplicationScope for factories. Methods that need the scope directly use the scope
     * property.
     */
    val scopeHolder: InstanceProvider<ApplicationScope> =
        InstanceProvider.of(scope)

    /**
     * Notification settings factory over the preferences repository, used by the session and the
     * notification manager. notificationSettings() builds its NotificationSettings separately,
     * from a new SharedPrefs.
     */
    val notificationSettingsFactory: NotificationSettingsFactory =
        NotificationSettingsFactory(preferencesRepository)

    /**
     * Closes the session cycle. It builds the session provider from the fields declared above and
     * then installs it as deferredHolder's delegate. Since this runs inside the constructor, every
     * method that later calls deferredHolder.get() sees this delegate.
     */
    init {
        val sessionProvider = ScopedProviders.cached(MobileShopSessionFactory(contextHolder, preferencesRepository, componentGateway, syncCoordinator, syncDispatcher, preferenceStore, scopeHolder, notificationSettingsFactory))
        // The session delegate may only be wired once
        if (deferredHolder.delegate != null) {
            // Throwing here aborts construction of the whole component.
            throw IllegalStateException()
        }
        deferredHolder.delegate = sessionProvider
    }

    /**
     * Ticket state factory built from the header repository, the ticket repository and the
     * context. Only the ticket rendering component consumes it.
     */
    val clockSource: TicketStateFactory =
        TicketStateFactory(ticketSource, ticketRepository, contextHolder)

    /**
     * Log repository factory shared by the log exporter and the ticket reminder scheduler.
     * createLogRepository builds the same repository directly for workers and handlers.
     */
    val logRepositoryFactory: LogRepositoryFactory =
        LogRepositoryFactory(ProvideLogDaoFactory(databaseModule, databaseProvider))

    /**
     * Built with LazyProviders.single rather than ScopedProviders.cached. The orders load-state
     * use case is its only consumer.
     */
    val logExporterProvider: ValueProvider<LogExporter> =
        LazyProviders.single(LogExporterFactory(contextHolder, configProvider, logRepositoryFactory))

    /**
     * Orders load-state use case. The next init block stores it as the Orders entry of the action
     * map, so it has to be initialized before that block runs.
     */
    val ordersLoadStateUseCaseProvider: ValueProvider<OrdersLoadStateUseCase> =
        ScopedProviders.cached(OrdersLoadStateUseCaseFactory(scopeHolder, contextHolder, preferenceStore, logExporterProvider))

    /**
     * Declared without an initializer. Kotlin requires the init block below to assign this val
     * exactly once before the constructor finishes.
     */
    val provideViewModelProvider: ValueProvider<ActionHandler>

    init {
        // Maps each ActionKey subclass to the provider that serves it, with two entries, Default
        // and Orders. LinkedHashMap keeps them in insertion order.
        val map: LinkedHashMap<Class<*>, ValueProvider<*>> = MapSizes.newLinkedHashMap(2)
        map.put(ActionKey.Default::class.java, DefaultActionFactory.InstanceHolder.INSTANCE)
        val ordersProvider = ordersLoadStateUseCaseProvider
        Checks.notNull(ordersProvider, "provider")
        map.put(ActionKey.Orders::class.java, ordersProvider)
        // createActionDispatcher and actionDispatcherFactory both read their action handler from
        // this provider, so this map decides how actions are routed.
        provideViewModelProvider = LazyProviders.single(ActionHandlerFactory(ClassProviderMap(map)))
    }

    /**
     * Image loader over the context. It is read by imageLoader(), paymentComponent(), the payment
     * fragment and the ticket rendering component.
     */
    val imageLoaderSource: ValueProvider<ImageLoader> =
        ScopedProviders.cached(ImageLoaderFactory(contextHolder))

    /**
     * Rendering component built from the configuration source, ticket state, action handler and
     * image loader. ticketRenderingService() later casts its value to
     * TicketRenderingComponentImpl.
     */
    val ticketRenderingComponentProvider: ValueProvider<TicketRenderingComponent> =
        ScopedProviders.cached(TicketRenderingComponentFactory(contextHolder, preferenceStore, clockSource, provideViewModelProvider, imageLoaderSource))

    /**
     * Time source from the context. In this class its only use is as one entry of the initializer
     * set.
     */
    val utcProvider: ValueProvider<TimeSource> =
        LazyProviders.single(TimeSourceFactory(contextHolder))

    val initializerSetProvider: ValueProvider<InitializerSet>

    init {
        // Collects three initializer providers in this order: core, time source, tracking. The
        // second list passed to ProviderSet is always empty.
        val list = ArrayList<ValueProvider<*>>(3)
        val emptyList = Collections.emptyList<ValueProvider<*>>()
        list.add(CoreInitializerFactory.InstanceHolder.INSTANCE)
        list.add(utcProvider)
        list.add(TrackingInitializerFactory.InstanceHolder.INSTANCE)
        initializerSetProvider = LazyProviders.single(InitializerSetFactory(ProviderSet(list, emptyList)))
    }

    val twDailyCheckWorkerProvider: ContextualRepositoryFactory

    val mobileShopSessionProvider: ValueProvider<SubscriptionServiceImpl>

    /**
     * Builds the payment and subscription chain. First a resource repository factory is wrapped
     * with the context, then payment setup is built on top of it, and then the subscription
     * service is built over the subscription and payment APIs and the session holder. The local
     * factories are not stored as fields, so nothing else in the component can reuse them.
     */
    init {
        val subscriptionApiFactory = SubscriptionApiFactory(componentProvider)
        val resourceRepositoryFactory = ResourceRepositoryFactory(ProvideResourceDaoFactory(databaseModule, databaseProvider))
        // The literal 1 is passed as it stands. productFilterCreator builds another
        // ContextualRepositoryFactory with 0 around productService.
        twDailyCheckWorkerProvider = ContextualRepositoryFactory(contextHolder, resourceRepositoryFactory, 1)
        val paymentSetupFactory = PaymentSetupFactory(twDailyCheckWorkerProvider)
        val paymentApiFactory = PaymentApiFactory(componentProvider)
        // This field yields a SubscriptionServiceImpl, and paymentComponent() reads it as a
        // SubscriptionService.
        mobileShopSessionProvider = ScopedProviders.cached(SubscriptionServiceFactory(scopeHolder, subscriptionApiFactory, paymentSetupFactory, preferenceStore, paymentApiFactory, deferredHolder))
    }

    /**
     * Catalog repository factory that combines the catalog DAO and configuration. The widget,
     * product, checkout, purchase, order, order-history and search factories below all share this
     * instance.
     */
    val catalogRepositoryFactory: CatalogRepositoryFactory =
        CatalogRepositoryFactory(ProvideCatalogDaoFactory(databaseModule, databaseProvider), configProvider)

    /**
     * Widget updater built from the widget, ticket and catalog repository factories. The ticket
     * reminder scheduler and both sync workers take it.
     */
    val widgetUpdaterProvider: ValueProvider<WidgetUpdater> =
        LazyProviders.single(WidgetUpdaterFactory(mediaStore, ticketRepository, catalogRepositoryFactory))

    /**
     * The ticket reminder scheduler depends on widgetUpdaterProvider, so the widget updater must
     * be declared above it.
     */
    val ticketReminderSchedulerProvider: ValueProvider<TicketReminderScheduler> =
        ScopedProviders.cached(TicketReminderSchedulerFactory(contextHolder, ticketSource, ticketRepository, logRepositoryFactory, widgetUpdaterProvider))

    /**
     * File repository factory shared by the account and file view-model factories.
     */
    val fileRepositoryFactory: FileRepositoryFactory =
        FileRepositoryFactory(ProvideFileDaoFactory(databaseModule, databaseProvider))

    /**
     * Account API factory used by the account view model and by account sync in the checkout flow.
     */
    val accountApiFactory: AccountApiFactory =
        AccountApiFactory(componentProvider)

    /**
     * mTicketRepository holds the AccountViewModelFactory, and viewModelProviders registers it
     * under AccountViewModel.
     */
    val mTicketRepository: AccountViewModelFactory =
        AccountViewModelFactory(fileRepositoryFactory, accountApiFactory, configProvider, ticketReminderSchedulerProvider, ticketDataSource, deferredHolder)

    /**
     * Manifest cache provider. paymentsRepository and the manifest sync worker read it.
     */
    val manifestCacheProvider: ValueProvider<ManifestCache> =
        ScopedProviders.cached(ManifestCacheFactory.InstanceHolder.INSTANCE)

    val priceFormatterFactory: PriceFormatterFactory

    val checkoutRepository: CheckoutViewModelFactory

    val productService: ProductRepositoryFactory

    val purchaseRepositoryFactory: PurchaseRepositoryFactory

    val actionDispatcherFactory: ActionDispatcherFactory

    val purchaseViewModelFactory: PurchaseViewModelFactory

    /**
     * Builds one payments repository factory and shares it across the checkout, purchase
     * repository and purchase view-model factories. priceFormatterFactory and
     * actionDispatcherFactory are kept as fields because the ticket detail, product detail, action
     * and flow factories further down reuse them.
     */
    init {
        val deviceInfoFactory = DeviceInfoFactory(contextHolder)
        val paymentsRepository = PaymentsRepositoryFactory(preferencesRepository, manifestCacheProvider, preferencesProvider, deviceInfoFactory)
        priceFormatterFactory = PriceFormatterFactory(contextHolder)
        checkoutRepository = CheckoutViewModelFactory(ticketDataSource, catalogRepositoryFactory, paymentsRepository, priceFormatterFactory)
        productService = ProductRepositoryFactory(ProvideProductDaoFactory(databaseModule, databaseProvider), catalogRepositoryFactory)
        purchaseRepositoryFactory = PurchaseRepositoryFactory(paymentsRepository, catalogRepositoryFactory, configProvider)
        // Dispatcher factory over the action handler provider and configuration, the same pair
        // that createActionDispatcher uses.
        actionDispatcherFactory = ActionDispatcherFactory(provideViewModelProvider, configProvider)
        purchaseViewModelFactory = PurchaseViewModelFactory(paymentsRepository, catalogRepositoryFactory, mediaStore, imageCache, ticketRepository, productService, purchaseRepositoryFactory, ticketDataSource, priceFormatterFactory, configProvider, deferredHolder, actionDispatcherFactory)
    }

    /**
     * Consent view model built from the session holder and a consent API over the backend
     * component.
     */
    val consentViewModelFactory: ConsentViewModelFactory =
        ConsentViewModelFactory(deferredHolder, ConsentApiFactory(componentProvider))

    val productListViewModelFactory: ProductListViewModelFactory =
        ProductListViewModelFactory(productService, catalogRepositoryFactory)

    val productDetailViewModelFactory: ProductDetailViewModelFactory =
        ProductDetailViewModelFactory(productService, catalogRepositoryFactory, actionDispatcherFactory)

    val newsViewModelFactory: NewsViewModelFactory =
        NewsViewModelFactory(NewsRepositoryFactory(ProvideNewsDaoFactory(databaseModule, databaseProvider)))

    /**
     * The session view model depends only on the session holder.
     */
    val sessionViewModelFactory: SessionViewModelFactory =
        SessionViewModelFactory(deferredHolder)

    val fileViewModelFactory: FileViewModelFactory =
        FileViewModelFactory(fileRepositoryFactory)

    /**
     * TConnect repository factory shared by the TConnect view model, the TConnect flow and ticket
     * detail.
     */
    val tConnectRepositoryFactory: TConnectRepositoryFactory =
        TConnectRepositoryFactory(ProvideTConnectDaoFactory(databaseModule, databaseProvider))

    /**
     * Reuses twDailyCheckWorkerProvider from the payment chain alongside the TConnect repository
     * and API.
     */
    val tConnectViewModelFactory: TConnectViewModelFactory =
        TConnectViewModelFactory(tConnectRepositoryFactory, twDailyCheckWorkerProvider, TConnectApiFactory(componentProvider), preferencesRepository, deferredHolder)

    val messageTypeViewModelFactory: MessageTypeViewModelFactory =
        MessageTypeViewModelFactory(MessageTypeRepositoryFactory(ProvideMessageTypeDaoFactory(databaseModule, databaseProvider)), configProvider)

    val orderApiFactory: OrderApiFactory =
        OrderApiFactory(componentProvider)

    /**
     * Order view model built from the catalog, order API, tracker and session. Order history and
     * refund reuse the same orderApiFactory.
     */
    val orderViewModelFactory: OrderViewModelFactory =
        OrderViewModelFactory(catalogRepositoryFactory, orderApiFactory, imageLoaderProvider, deferredHolder)

    val htaccessViewModelFactory: HtaccessViewModelFactory =
        HtaccessViewModelFactory(HtaccessRepositoryFactory(ProvideHtaccessDaoFactory(databaseModule, databaseProvider)), HtaccessApiFactory(componentProvider))

    val legalApiFactory: LegalApiFactory =
        LegalApiFactory(componentProvider)

    val legalViewModelFactory: LegalViewModelFactory =
        LegalViewModelFactory(legalApiFactory)

    val attachmentViewModelFactory: AttachmentViewModelFactory

    val attachmentListViewModelFactory: AttachmentListViewModelFactory

    /**
     * One attachment repository factory holds the files directory, the attachment DAO factory and
     * productService, and it backs both attachment view models. AttachmentHandler and
     * DataResetHandler build the same combination directly from context.filesDir.
     */
    init {
        val filesDirFactory = FilesDirFactory(contextHolder)
        val attachmentRepositoryFactory = AttachmentRepositoryFactory(filesDirFactory, ProvideAttachmentDaoFactory(databaseModule, databaseProvider), productService)
        attachmentViewModelFactory = AttachmentViewModelFactory(attachmentRepositoryFactory)
        attachmentListViewModelFactory = AttachmentListViewModelFactory(attachmentRepositoryFactory)
    }

    /**
     * Network state from the context. Order history uses it directly, and networkMonitorFactory
     * wraps it for the checkout flow.
     */
    val networkStateFactory: NetworkStateFactory =
        NetworkStateFactory(contextHolder)

    val orderHistoryViewModelFactory: OrderHistoryViewModelFactory =
        OrderHistoryViewModelFactory(orderApiFactory, deferredHolder, imageLoaderProvider, networkStateFactory, catalogRepositoryFactory, configProvider)

    val refundViewModelFactory: RefundViewModelFactory =
        RefundViewModelFactory(RefundApiFactory(componentProvider), imageLoaderProvider, orderApiFactory, deferredHolder)

    val feedbackApiFactory: FeedbackApiFactory =
        FeedbackApiFactory(componentProvider)

    val feedbackViewModelFactory: FeedbackViewModelFactory =
        FeedbackViewModelFactory(feedbackApiFactory)

    val actionViewModelFactory: ActionViewModelFactory =
        ActionViewModelFactory(actionDispatcherFactory)

    val viewModelProviders: ClassProviderMap<Class<*>, Any>

    init {
        // Registers twenty view-model classes, each keyed by its Class object, with the factory
        // that builds it. Both the screen view-model factory and the app view-model factory
        // builder read viewModelProviders, so a view model added here is available through both.
        val builder: ProviderMapBase.Builder<Class<*>, Any> = ClassProviderMap.Builder()
        builder.put(AccountViewModel::class.java, mTicketRepository)
        builder.put(CheckoutViewModel::class.java, checkoutRepository)
        builder.put(PurchaseViewModel::class.java, purchaseViewModelFactory)
        builder.put(ConsentViewModel::class.java, consentViewModelFactory)
        builder.put(ProductListViewModel::class.java, productListViewModelFactory)
        builder.put(ProductDetailViewModel::class.java, productDetailViewModelFactory)
        builder.put(NewsViewModel::class.java, newsViewModelFactory)
        builder.put(SessionViewModel::class.java, sessionViewModelFactory)
        builder.put(FileViewModel::class.java, fileViewModelFactory)
        builder.put(TConnectViewModel::class.java, tConnectViewModelFactory)
        builder.put(MessageTypeViewModel::class.java, messageTypeViewModelFactory)
        builder.put(OrderViewModel::class.java, orderViewModelFactory)
        builder.put(HtaccessViewModel::class.java, htaccessViewModelFactory)
        builder.put(LegalViewModel::class.java, legalViewModelFactory)
        builder.put(AttachmentViewModel::class.java, attachmentViewModelFactory)
        builder.put(AttachmentListViewModel::class.java, attachmentListViewModelFactory)
        builder.put(OrderHistoryViewModel::class.java, orderHistoryViewModelFactory)
        builder.put(RefundViewModel::class.java, refundViewModelFactory)
        builder.put(FeedbackViewModel::class.java, feedbackViewModelFactory)
        builder.put(ActionViewModel::class.java, actionViewModelFactory)
        viewModelProviders = ClassProviderMap(builder.map)
    }

    /**
     * Purchase flow creator. It has to stay above the init block that stores it under
     * PurchaseFlowViewModel.
     */
    val purchaseFlowCreator: InstanceProvider<PurchaseFlowCreatorImpl> =
        InstanceProvider.of(PurchaseFlowCreatorImpl(PurchaseFlowViewModelFactory(purchaseRepositoryFactory, actionDispatcherFactory)))

    val catalogSearchUseCaseFactory: CatalogSearchUseCaseFactory =
        CatalogSearchUseCaseFactory(catalogRepositoryFactory, actionDispatcherFactory)

    val manifestSearchUseCaseFactory: ManifestSearchUseCaseFactory =
        ManifestSearchUseCaseFactory(catalogRepositoryFactory, ManifestRepositoryFactory(ProvideManifestDaoFactory(databaseModule, databaseProvider)), configProvider, actionDispatcherFactory)

    val networkMonitorFactory: NetworkMonitorFactory =
        NetworkMonitorFactory(networkStateFactory)

    /**
     * Notification manager built from the context, the session holder and the notification
     * settings factory. The notification use case in the next block reads it.
     */
    val notificationManagerProvider: ValueProvider<NotificationManager> =
        ScopedProviders.cached(NotificationManagerFactory(contextHolder, deferredHolder, notificationSettingsFactory))

    val checkoutFlowCreator: InstanceProvider<CheckoutFlowCreatorImpl>

    init {
        // The notification use case and account sync factories stay local because only the
        // checkout flow uses them.
        val notificationUseCaseFactory = NotificationUseCaseFactory(preferencesRepository, deferredHolder, notificationManagerProvider)
        val accountSyncFactory = AccountSyncFactory(contextHolder, deferredHolder, accountApiFactory, configProvider, ticketReminderSchedulerProvider, ticketDataSource, imageLoaderProvider)
        // The checkout flow view-model factory takes fourteen dependencies, spanning catalog,
        // search, orders, widgets, network state, notifications and account sync.
        val checkoutFlowViewModelFactory = CheckoutFlowViewModelFactory(ticketDataSource, catalogRepositoryFactory, mediaStore, productService, catalogSearchUseCaseFactory, manifestSearchUseCaseFactory, imageLoaderProvider, orderApiFactory, deferredHolder, preferencesRepository, networkMonitorFactory, notificationUseCaseFactory, accountSyncFactory, actionDispatcherFactory)
        checkoutFlowCreator = InstanceProvider.of(CheckoutFlowCreatorImpl(checkoutFlowViewModelFactory))
    }

    val tConnectFlowCreator: InstanceProvider<TConnectFlowCreatorImpl> =
        InstanceProvider.of(TConnectFlowCreatorImpl(TConnectFlowViewModelFactory(contextHolder, tConnectRepositoryFactory, deferredHolder, legalApiFactory, feedbackApiFactory)))

    val viewModelFactoryCreator: InstanceProvider<AppViewModelFactoryCreatorImpl>

    init {
        // Keys the three flow creators by their view-model classes and combines them with
        // viewModelProviders into one builder. Fragments get the resulting creator's instance as
        // their viewModelFactory. All three creator fields are declared above, so this block must
        // stay after the TConnect creator.
        val map: LinkedHashMap<Class<*>, ValueProvider<*>> = MapSizes.newLinkedHashMap(3)
        val purchaseFlow = purchaseFlowCreator
        Checks.notNull(purchaseFlow, "provider")
        map.put(PurchaseFlowViewModel::class.java, purchaseFlow)
        val checkoutFlow = checkoutFlowCreator
        Checks.notNull(checkoutFlow, "provider")
        map.put(CheckoutFlowViewModel::class.java, checkoutFlow)
        val tConnectFlow = tConnectFlowCreator
        Checks.notNull(tConnectFlow, "provider")
        map.put(TConnectFlowViewModel::class.java, tConnectFlow)
        val creators = ClassFactoryMap(map)
        viewModelFactoryCreator = InstanceProvider.of(AppViewModelFactoryCreatorImpl(AppViewModelFactoryBuilder(viewModelProviders, creators)))
    }

    /**
     * Product filter creator built over a ContextualRepositoryFactory that wraps productService
     * with 0.
     */
    val productFilterCreator: InstanceProvider<ProductFilterCreatorImpl> =
        InstanceProvider.of(ProductFilterCreatorImpl(ProductFilterViewModelFactory(ContextualRepositoryFactory(contextHolder, productService, 0))))

    /**
     * Screen view-model factory built from viewModelProviders alone, without the three flow
     * creators that viewModelFactoryCreator adds.
     */
    val screenViewModelFactoryProvider: ValueProvider<ScreenViewModelFactory> =
        ScopedProviders.cached(ScreenViewModelFactoryProvider(viewModelProviders))

    /**
     * Ticket detail creator. It shares its repositories, price formatter and dispatcher factory
     * with the purchase wiring above.
     */
    val ticketDetailCreator: InstanceProvider<TicketDetailCreatorImpl> =
        InstanceProvider.of(TicketDetailCreatorImpl(TicketDetailViewModelFactory(imageCache, tConnectRepositoryFactory, ticketRepository, priceFormatterFactory, configProvider, deferredHolder, actionDispatcherFactory)))

    /**
     * Ticket sync creator that wraps a ticket sync use case over the ticket sync and ticket
     * repositories and configuration.
     */
    val ticketSyncCreator: InstanceProvider<TicketSyncCreatorImpl> =
        InstanceProvider.of(TicketSyncCreatorImpl(TicketSyncViewModelFactory(TicketSyncUseCaseFactory(imageCache, ticketRepository, configProvider), actionDispatcherFactory)))

    val aboutCreator: InstanceProvider<AboutCreatorImpl> =
        InstanceProvider.of(AboutCreatorImpl())

    /**
     * Gives the registration handler its preferences, a registration API over the backend
     * component's service factory, and the application scope.
     */
    override fun inject(handler: RegistrationHandler) {
        handler.sharedPrefs = sharedPrefs()
        val component = componentProvider.get()
        handler.registrationApi = RegistrationApi(component.serviceFactory)
        handler.scope = scope
    }

    /**
     * Builds a new CatalogRepository on each call from the catalog DAO and the configuration
     * current at that moment. createProductRepository and several inject methods call it, so each
     * caller holds its own repository object over the DAO from databaseProvider.
     */
    fun createCatalogRepository(): CatalogRepository {
        val column = databaseProvider.get().catalogDao()
        Checks.notNullProvided(column)
        val configuration = configProvider.get()
        return CatalogRepository(column, configuration)
    }

    /**
     * Gives the fragment the ticket detail creator's instance.
     */
    override fun inject(fragment: TicketDetailFragment) {
        fragment.ticketDetailCreator = ticketDetailCreator.instance
        deferredHolder.get()
    }

    /**
     * New ResourceRepository on each call, over the resource DAO.
     */
    fun createResourceRepository(): ResourceRepository {
        val column = databaseProvider.get().resourceDao()
        Checks.notNullProvided(column)
        return ResourceRepository(column)
    }

    /**
     * The handler receives a new TicketRepository and a new CoDispatchers. Each inject method
     * constructs its own CoDispatchers rather than sharing one.
     */
    override fun inject(handler: TicketHandler) {
        handler.ticketRepository = createTicketRepository()
        handler.coDispatchers = CoDispatchers()
    }

    /**
     * New FavoriteRepository on each call. The layout handler and the manifest sync worker use it.
     */
    fun createFavoriteRepository(): FavoriteRepository {
        val column = databaseProvider.get().favoriteDao()
        Checks.notNullProvided(column)
        return FavoriteRepository(column)
    }

    /**
     * Assembles the manifest search use case inline from a new catalog repository, a manifest
     * repository over the manifest DAO, the current configuration and a new action dispatcher.
     * manifestSearchUseCaseFactory builds the same kind of use case for the checkout flow.
     */
    override fun inject(handler: ManifestSearchHandler) {
        handler.coDispatchers = CoDispatchers()
        val catalogRepository = createCatalogRepository()
        val manifestDao = databaseProvider.get().manifestDao()
        Checks.notNullProvided(manifestDao)
        val manifestRepository = ManifestRepository(manifestDao)
        val configuration = configProvider.get()
        val actionDispatcher = createActionDispatcher()
        handler.manifestSearchUseCase = ManifestSearchUseCase(catalogRepository, manifestRepository, configuration, actionDispatcher)
    }

    /**
     * Returns a new ActionDispatcher on each call, combining the action handler from
     * provideViewModelProvider with configuration. actionDispatcher(), the ticket activity, both
     * ticket workers and the search handlers all build their dispatchers here.
     */
    fun createActionDispatcher(): ActionDispatcher {
        return ActionDispatcher(provideViewModelProvider.get(), configProvider.get())
    }

    /**
     * Gives the reset handler preferences through PrefsCleaner, attachments under
     * context.filesDir, storage, products, tickets and headers. createProductRepository runs
     * twice, so the attachment repository and handler.productRepository hold separate objects.
     */
    override fun inject(handler: DataResetHandler) {
        handler.coDispatchers = CoDispatchers()
        val sharedPrefs = sharedPrefs()
        handler.prefsCleaner = PrefsCleaner(sharedPrefs)
        val filesDir: File = context.filesDir
        Checks.notNullProvided(filesDir)
        val attachmentDao = databaseProvider.get().attachmentDao()
        Checks.notNullProvided(attachmentDao)
        val productRepository = createProductRepository()
        handler.attachmentRepository = AttachmentRepository(filesDir, attachmentDao, productRepository)
        handler.storageRepository = createStorageRepository()
        handler.productRepository = createProductRepository()
        handler.ticketRepository = createTicketRepository()
        handler.ticketHeaderRepository = createTicketHeaderRepository()
    }

    /**
     * Builds a storage repository from the current session, the storage DAO, a storage API over
     * the backend service factory, configuration, and new dispatchers and preferences. It reads
     * deferredHolder, so it depends on the session delegate installed during construction.
     */
    fun createStorageRepository(): StorageRepository {
        val session = deferredHolder.get()
        val storageDao = databaseProvider.get().storageDao()
        Checks.notNullProvided(storageDao)
        val component = componentProvider.get()
        val storageApi = StorageApi(component.serviceFactory)
        val configuration = configProvider.get()
        val coDispatchers = CoDispatchers()
        val sharedPrefs = sharedPrefs()
        return StorageRepository(session, storageDao, storageApi, configuration, coDispatchers, sharedPrefs)
    }

    /**
     * Returns the initializer set holding the core, time source and tracking initializers.
     */
    override fun initializerSet(): InitializerSet {
        return initializerSetProvider.get()
    }

    /**
     * Builds a TicketRepository whose decoder uses the configuration read at call time.
     */
    fun createTicketRepository(): TicketRepository {
        val page = databaseProvider.get().ticketDao()
        Checks.notNullProvided(page)
        val coDispatchers = CoDispatchers()
        val configuration = configProvider.get()
        return TicketRepository(page, coDispatchers, TicketDecoder(configuration))
    }

    /**
     * Fills the settings fragment's view-model factory, configuration, tracker, session and
     * preferences.
     */
    override fun inject(fragment: SettingsFragment) {
        fragment.viewModelFactory = viewModelFactoryCreator.instance
        deferredHolder.get()
        fragment.configuration = configProvider.get()
        fragment.tracker = imageLoaderProvider.get()
        CoDispatchers()
        createStorageRepository()
        fragment.mobileShopSession = deferredHolder.get()
        fragment.sharedPrefs = sharedPrefs()
        imageLoaderProvider.get()
    }

    /**
     * Each header repository gets its own new TicketRepository from createTicketRepository.
     * Callers that also set a ticketRepository field, such as the workers, receive a different
     * instance for that field.
     */
    fun createTicketHeaderRepository(): TicketHeaderRepository {
        val headerDao = databaseProvider.get().ticketHeaderDao()
        Checks.notNullProvided(headerDao)
        val ticketRepository = createTicketRepository()
        return TicketHeaderRepository(headerDao, ticketRepository)
    }

    /**
     * The news handler gets a NewsRepository over the news DAO.
     */
    override fun inject(handler: NewsHandler) {
        val newsDao = databaseProvider.get().newsDao()
        Checks.notNullProvided(newsDao)
        handler.newsRepository = NewsRepository(newsDao)
        handler.coDispatchers = CoDispatchers()
    }

    /**
     * The widget worker gets product, widget and catalog repositories plus preferences. The
     * product repository and the catalog repository are built separately.
     */
    override fun inject(worker: ProductsWidgetUpdateWorker) {
        worker.productRepository = createProductRepository()
        val widgetDao = databaseProvider.get().widgetDao()
        Checks.notNullProvided(widgetDao)
        worker.widgetRepository = WidgetRepository(widgetDao)
        worker.sharedPrefs = sharedPrefs()
        worker.catalogRepository = createCatalogRepository()
    }

    /**
     * Returns the AppConfiguration from configProvider, typed as Configuration.
     */
    override fun configuration(): Configuration {
        return configProvider.get()
    }

    override fun inject(screen: AboutScreen) {
        screen.aboutCreator = aboutCreator.instance
    }

    /**
     * The payment method screen gets the screen view-model factory and the tracker.
     */
    override fun inject(screen: PaymentMethodScreen) {
        screen.screenViewModelFactory = screenViewModelFactoryProvider.get()
        screen.tracker = imageLoaderProvider.get()
    }

    override fun inject(screen: LoginScreen) {
        screen.mobileShopSession = deferredHolder.get()
        screen.screenViewModelFactory = screenViewModelFactoryProvider.get()
    }

    /**
     * Delegates to createHtaccessRepository, so each call yields a new repository.
     */
    override fun htaccessRepository(): HtaccessRepository = createHtaccessRepository()

    /**
     * Coupon repository over a coupon API built from the backend component's service factory.
     */
    override fun couponRepository(): CouponRepository {
        val component = componentProvider.get()
        val couponApi = CouponApi(component.serviceFactory)
        val coDispatchers = CoDispatchers()
        return CouponRepository(couponApi, coDispatchers)
    }

    /**
     * Returns a new SharedPrefs on each call, wrapping the SharedPreferences from
     * preferencesProvider with new dispatchers.
     */
    override fun sharedPrefs(): SharedPrefs {
        return SharedPrefs(preferencesProvider.get(), CoDispatchers())
    }

    override fun imageLoader(): ImageLoader {
        return imageLoaderSource.get()
    }

    override fun inject(screen: OnboardingScreen) {
        screen.screenViewModelFactory = screenViewModelFactoryProvider.get()
        deferredHolder.get()
        screen.sharedPrefs = sharedPrefs()
    }

    /**
     * Returns the rendering component provider's value as typed.
     */
    override fun ticketRenderingComponent(): TicketRenderingComponent {
        return ticketRenderingComponentProvider.get()
    }

    override fun sharedPreferences(): SharedPreferences {
        return preferencesProvider.get()
    }

    /**
     * The product list fragment gets both the view-model factory creator and the screen view-model
     * factory.
     */
    override fun inject(fragment: ProductListFragment) {
        fragment.viewModelFactory = viewModelFactoryCreator.instance
        deferredHolder.get()
        fragment.configuration = configProvider.get()
        fragment.tracker = imageLoaderProvider.get()
        fragment.screenViewModelFactory = screenViewModelFactoryProvider.get()
    }

    /**
     * createActionDispatcher is called twice here, so the activity's dispatcher and its pager
     * actions each hold their own ActionDispatcher and CoDispatchers.
     */
    override fun inject(activity: TickeosTicketActivity) {
        activity.configuration = configProvider.get()
        activity.actionDispatcher = createActionDispatcher()
        activity.coDispatchers = CoDispatchers()
        activity.pagerActions = de.rendavia.mticket.ticket.pager.TicketPagerActions(createActionDispatcher(), CoDispatchers())
    }

    override fun inject(screen: AttachmentListScreen) {
        screen.screenViewModelFactory = screenViewModelFactoryProvider.get()
    }

    /**
     * screenViewModelFactory and checkoutViewModelFactory are both filled from
     * screenViewModelFactoryProvider.
     */
    override fun inject(fragment: CheckoutFragment) {
        fragment.viewModelFactory = viewModelFactoryCreator.instance
        deferredHolder.get()
        fragment.configuration = configProvider.get()
        fragment.tracker = imageLoaderProvider.get()
        fragment.screenViewModelFactory = screenViewModelFactoryProvider.get()
        fragment.checkoutViewModelFactory = screenViewModelFactoryProvider.get()
        fragment.mobileShopSession = deferredHolder.get()
    }

    /**
     * The order fragment gets the view-model factory, configuration, tracker and a new
     * SharedPrefs.
     */
    override fun inject(fragment: OrderFragment) {
        fragment.viewModelFactory = viewModelFactoryCreator.instance
        deferredHolder.get()
        fragment.configuration = configProvider.get()
        fragment.tracker = imageLoaderProvider.get()
        deferredHolder.get()
        fragment.sharedPrefs = sharedPrefs()
    }

    override fun inject(handler: CatalogHandler) {
        handler.catalogRepository = createCatalogRepository()
        handler.coDispatchers = CoDispatchers()
    }

    override fun inject(fragment: SessionFragment) {
        fragment.viewModelFactory = viewModelFactoryCreator.instance
        deferredHolder.get()
        fragment.configuration = configProvider.get()
        fragment.tracker = imageLoaderProvider.get()
    }

    /**
     * The ticket detail screen gets the creator, the configuration and the session.
     */
    override fun inject(screen: TicketDetailScreen) {
        screen.ticketDetailCreator = ticketDetailCreator.instance
        screen.configuration = configProvider.get()
        screen.mobileShopSession = deferredHolder.get()
    }

    override fun ticketReminderScheduler(): TicketReminderScheduler {
        return ticketReminderSchedulerProvider.get()
    }

    override fun inject(fragment: PurchaseFragment) {
        fragment.viewModelFactory = viewModelFactoryCreator.instance
        deferredHolder.get()
        fragment.configuration = configProvider.get()
        fragment.tracker = imageLoaderProvider.get()
        fragment.screenViewModelFactory = screenViewModelFactoryProvider.get()
        fragment.nestedViewModelFactory = viewModelFactoryCreator.instance
    }

    /**
     * Gathers a repository for each data area, plus the backend component, the session and the
     * tracker, into one DiagnosticsCollector. Every repository is built new on this call.
     */
    override fun diagnosticsCollector(): DiagnosticsCollector {
        val it = databaseProvider.get().fileDao()
        Checks.notNullProvided(it)
        val fileDao = FileRepository(it)
        val messageTypeDao = databaseProvider.get().messageTypeDao()
        Checks.notNullProvided(messageTypeDao)
        val messageTypeDao2 = MessageTypeRepository(messageTypeDao)
        val productRepository = createProductRepository()
        val catalogRepository = createCatalogRepository()
        val ticketRepository = createTicketRepository()
        val logRepository = createLogRepository()
        val resourceRepository = createResourceRepository()
        val component = componentProvider.get()
        val session = deferredHolder.get()
        val tracker = imageLoaderProvider.get()
        return DiagnosticsCollector(context, fileDao, messageTypeDao2, productRepository, catalogRepository, ticketRepository, logRepository, resourceRepository, component, session, tracker)
    }

    override fun inject(worker: HtaccessHandler) {
        worker.htaccessRepository = createHtaccessRepository()
        worker.coDispatchers = CoDispatchers()
    }

    override fun inject(handler: TicketHeaderHandler) {
        handler.ticketHeaderRepository = createTicketHeaderRepository()
        handler.coDispatchers = CoDispatchers()
    }

    override fun inject(screen: TConnectScreen) {
        screen.screenViewModelFactory = screenViewModelFactoryProvider.get()
    }

    override fun inject(fragment: AccountFragment) {
        fragment.viewModelFactory = viewModelFactoryCreator.instance
        deferredHolder.get()
        fragment.configuration = configProvider.get()
        fragment.tracker = imageLoaderProvider.get()
        fragment.screenViewModelFactory = screenViewModelFactoryProvider.get()
    }

    /**
     * historyViewModelFactory matches screenViewModelFactory and historyTracker matches tracker,
     * because both pairs come from the same providers.
     */
    override fun inject(fragment: OrderHistoryFragment) {
        fragment.viewModelFactory = viewModelFactoryCreator.instance
        deferredHolder.get()
        fragment.configuration = configProvider.get()
        fragment.tracker = imageLoaderProvider.get()
        fragment.screenViewModelFactory = screenViewModelFactoryProvider.get()
        fragment.mobileShopSession = deferredHolder.get()
        fragment.sharedPrefs = sharedPrefs()
        fragment.historyViewModelFactory = screenViewModelFactoryProvider.get()
        fragment.historyTracker = imageLoaderProvider.get()
    }

    /**
     * Hands over the raw SharedPreferences rather than a SharedPrefs wrapper.
     */
    override fun inject(handler: PreferencesHandler) {
        handler.sharedPreferences = preferencesProvider.get()
    }

    override fun inject(screen: InfoScreen) {
        screen.screenViewModelFactory = screenViewModelFactoryProvider.get()
        screen.appInfo = AppInfo.create()
    }

    /**
     * Returns the ApplicationScope passed to the constructor, typed as TaskScope.
     */
    override fun applicationScope(): TaskScope {
        return scope
    }

    override fun ticketRenderingService(): TicketRenderingService {
        val renderingComponent = ticketRenderingComponentProvider.get()
        // The cast throws ClassCastException if the rendering provider yields any other
        // TicketRenderingComponent implementation. The service is built from that implementation's
        // dependencies.
        val componentImpl = renderingComponent as TicketRenderingComponentImpl
        return TicketRenderingService(TicketRenderingUseCase(componentImpl.dependencies))
    }

    override fun inject(handler: CatalogSearchHandler) {
        handler.coDispatchers = CoDispatchers()
        handler.catalogSearchUseCase = CatalogSearchUseCase(createCatalogRepository(), createActionDispatcher())
    }

    override fun paymentComponent(): PaymentComponentImpl {
        // The SubscriptionServiceImpl from mobileShopSessionProvider is used through its
        // SubscriptionService type.
        val subscriptionService: SubscriptionService = mobileShopSessionProvider.get()
        val imageLoader = imageLoaderSource.get()
        val getPaymentMethodAppearanceUseCase = GetPaymentMethodAppearanceUseCase()
        PaymentComponentFactory()
        return PaymentComponentImpl(subscriptionService, getPaymentMethodAppearanceUseCase, imageLoader)
    }

    override fun inject(screen: CheckoutScreen) {
        screen.screenViewModelFactory = screenViewModelFactoryProvider.get()
    }

    /**
     * The download worker gets new ticket and header repositories, a file writer, a download API
     * over the backend service factory, configuration, the reminder scheduler and a new
     * dispatcher.
     */
    override fun inject(worker: TicketDownloadWorker) {
        worker.coDispatchers = CoDispatchers()
        worker.ticketRepository = createTicketRepository()
        worker.ticketHeaderRepository = createTicketHeaderRepository()
        worker.ticketFileWriter = de.rendavia.mticket.services.sync.tickets.TicketFileWriter()
        val component = componentProvider.get()
        worker.ticketDownloadApi = TicketDownloadApi(component.serviceFactory)
        worker.configuration = configProvider.get()
        worker.ticketReminderScheduler = ticketReminderSchedulerProvider.get()
        deferredHolder.get()
        worker.actionDispatcher = createActionDispatcher()
    }

    /**
     * The layout handler gets new favorite and layout repositories.
     */
    override fun inject(handler: LayoutHandler) {
        handler.favoriteRepository = createFavoriteRepository()
        handler.layoutRepository = createLayoutRepository()
        handler.coDispatchers = CoDispatchers()
    }

    override fun inject(screen: TicketSyncScreen) {
        screen.ticketSyncCreator = ticketSyncCreator.instance
    }

    /**
     * The contact screen gets a contact API over the backend service factory, plus the session and
     * preferences.
     */
    override fun inject(screen: ContactScreen) {
        val component = componentProvider.get()
        screen.contactApi = ContactApi(component.serviceFactory)
        screen.mobileShopSession = deferredHolder.get()
        screen.sharedPrefs = sharedPrefs()
    }

    /**
     * Repositories come first. The resource downloader then authenticates through an
     * HtaccessAuthenticator over its own HtaccessRepository and logs through a new LogRepository.
     * componentProvider.get() is read once for each API, and each API wraps the returned service
     * factory.
     */
    override fun inject(worker: TicketSyncWorker) {
        val orderDao = databaseProvider.get().orderDao()
        Checks.notNullProvided(orderDao)
        worker.orderRepository = OrderRepository(orderDao)
        val ticketSyncDao = databaseProvider.get().ticketSyncDao()
        Checks.notNullProvided(ticketSyncDao)
        worker.ticketSyncRepository = TicketSyncRepository(ticketSyncDao)
        worker.ticketRepository = createTicketRepository()
        worker.ticketHeaderRepository = createTicketHeaderRepository()
        val htaccessRepository = createHtaccessRepository()
        val authenticator = HtaccessAuthenticator(htaccessRepository)
        val component = componentProvider.get()
        val resourceApi = ResourceApi(component.serviceFactory)
        val logRepository = createLogRepository()
        worker.resourceDownloader = ResourceDownloader(context, authenticator, resourceApi, logRepository)
        val syncComponent = componentProvider.get()
        worker.ticketSyncApi = TicketSyncApi(syncComponent.serviceFactory)
        worker.configuration = configProvider.get()
        worker.mobileShopSession = deferredHolder.get()
        val downloadComponent = componentProvider.get()
        worker.ticketDownloadApi = TicketDownloadApi(downloadComponent.serviceFactory)
        worker.ticketReminderScheduler = ticketReminderSchedulerProvider.get()
        worker.actionDispatcher = createActionDispatcher()
        worker.widgetUpdater = widgetUpdaterProvider.get()
    }

    /**
     * The filter fragment receives both the screen view-model factory and the product filter
     * creator.
     */
    override fun inject(fragment: ProductFilterFragment) {
        fragment.viewModelFactory = viewModelFactoryCreator.instance
        deferredHolder.get()
        fragment.configuration = configProvider.get()
        fragment.tracker = imageLoaderProvider.get()
        fragment.filterViewModelFactory = screenViewModelFactoryProvider.get()
        fragment.productFilterCreator = productFilterCreator.instance
    }

    override fun actionDispatcher(): ActionDispatcher {
        return createActionDispatcher()
    }

    /**
     * Builds NotificationSettings over a new SharedPrefs, apart from notificationSettingsFactory.
     */
    override fun notificationSettings(): NotificationSettings {
        return NotificationSettings(sharedPrefs())
    }

    override fun inject(screen: AttachmentScreen) {
        screen.screenViewModelFactory = screenViewModelFactoryProvider.get()
        screen.mobileShopSession = deferredHolder.get()
    }

    /**
     * The catalog, product and message APIs also receive serviceSettings, while the manifest API
     * gets only the service factory. createHtaccessRepository runs twice, so the authenticator and
     * worker.htaccessRepository hold separate repositories.
     */
    override fun inject(worker: ManifestSyncWorker) {
        val component = componentProvider.get()
        worker.manifestApi = ManifestApi(component.serviceFactory)
        val htaccessRepository = createHtaccessRepository()
        worker.htaccessAuthenticator = HtaccessAuthenticator(htaccessRepository)
        worker.htaccessRepository = createHtaccessRepository()
        val tConnectDao = databaseProvider.get().tConnectDao()
        Checks.notNullProvided(tConnectDao)
        worker.tConnectRepository = TConnectRepository(tConnectDao)
        worker.favoriteRepository = createFavoriteRepository()
        worker.layoutRepository = createLayoutRepository()
        val manifestDao = databaseProvider.get().manifestDao()
        Checks.notNullProvided(manifestDao)
        worker.manifestRepository = ManifestRepository(manifestDao)
        val productComponent = componentProvider.get()
        worker.productApi = ProductApi(productComponent.serviceFactory, productComponent.serviceSettings)
        val messageTypeDao = databaseProvider.get().messageTypeDao()
        Checks.notNullProvided(messageTypeDao)
        worker.messageTypeRepository = MessageTypeRepository(messageTypeDao)
        worker.storageRepository = createStorageRepository()
        worker.productRepository = createProductRepository()
        worker.coDispatchers = CoDispatchers()
        worker.catalogRepository = createCatalogRepository()
        worker.configuration = configProvider.get()
        worker.mobileShopSession = deferredHolder.get()
        worker.sharedPrefs = sharedPrefs()
        val catalogComponent = componentProvider.get()
        worker.catalogApi = CatalogApi(catalogComponent.serviceFactory, catalogComponent.serviceSettings)
        val messageComponent = componentProvider.get()
        worker.messageApi = MessageApi(messageComponent.serviceFactory, messageComponent.serviceSettings)
        worker.widgetUpdater = widgetUpdaterProvider.get()
        worker.manifestCache = manifestCacheProvider.get()
    }

    override fun inject(screen: NewsScreen) {
        screen.screenViewModelFactory = screenViewModelFactoryProvider.get()
    }

    /**
     * A resource API is built twice from the backend component: once for the worker itself and
     * once inside its resource downloader.
     */
    override fun inject(worker: ResourceWorker) {
        val component = componentProvider.get()
        worker.resourceApi = ResourceApi(component.serviceFactory)
        worker.resourceRepository = createResourceRepository()
        val htaccessRepository = createHtaccessRepository()
        val authenticator = HtaccessAuthenticator(htaccessRepository)
        val downloadComponent = componentProvider.get()
        val resourceApi = ResourceApi(downloadComponent.serviceFactory)
        val logRepository = createLogRepository()
        worker.resourceDownloader = ResourceDownloader(context, authenticator, resourceApi, logRepository)
    }

    /**
     * TConnect service over an API built from the backend service factory, with new dispatchers
     * and the application scope.
     */
    override fun tConnectService(): TConnectService {
        val component = componentProvider.get()
        val tConnectApi = TConnectApi(component.serviceFactory)
        val coDispatchers = CoDispatchers()
        return TConnectService(tConnectApi, coDispatchers, scope)
    }

    /**
     * Storage service wrapping a new storage repository, so it reads the session from
     * deferredHolder at the moment it is created.
     */
    override fun storageService(): StorageService {
        return StorageService(CoDispatchers(), createStorageRepository(), scope)
    }

    override fun inject(worker: LogHandler) {
        worker.logRepository = createLogRepository()
        worker.coDispatchers = CoDispatchers()
    }

    /**
     * The product fragment gets the view-model factory, configuration, tracker, filter creator,
     * session and preferences.
     */
    override fun inject(fragment: ProductFragment) {
        fragment.viewModelFactory = viewModelFactoryCreator.instance
        deferredHolder.get()
        fragment.configuration = configProvider.get()
        fragment.tracker = imageLoaderProvider.get()
        fragment.productFilterCreator = productFilterCreator.instance
        fragment.mobileShopSession = deferredHolder.get()
        sharedPrefs()
        fragment.sharedPrefs = sharedPrefs()
    }

    override fun inject(fragment: PaymentFragment) {
        fragment.viewModelFactory = viewModelFactoryCreator.instance
        deferredHolder.get()
        fragment.configuration = configProvider.get()
        fragment.tracker = imageLoaderProvider.get()
        fragment.imageLoader = imageLoaderSource.get()
    }

    /**
     * The TConnect handler gets the session, a repository over the TConnect DAO, new dispatchers
     * and the application scope.
     */
    override fun inject(handler: TConnectHandler) {
        handler.mobileShopSession = deferredHolder.get()
        val tConnectDao = databaseProvider.get().tConnectDao()
        Checks.notNullProvided(tConnectDao)
        handler.tConnectRepository = TConnectRepository(tConnectDao)
        handler.coDispatchers = CoDispatchers()
        handler.scope = scope
    }

    override fun inject(updater: CatalogUpdater) {
        updater.coDispatchers = CoDispatchers()
        updater.catalogRepository = createCatalogRepository()
    }

    override fun inject(fragment: MessageFragment) {
        fragment.viewModelFactory = viewModelFactoryCreator.instance
        deferredHolder.get()
        fragment.configuration = configProvider.get()
        fragment.tracker = imageLoaderProvider.get()
    }

    override fun inject(worker: ResourceHandler) {
        worker.resourceRepository = createResourceRepository()
        worker.coDispatchers = CoDispatchers()
    }

    /**
     * Returns the backend component that every API in this class is built from.
     */
    override fun backendComponent(): BackendComponent {
        return componentProvider.get()
    }

    /**
     * The card screen gets the application scope and a card API over the backend service factory.
     */
    override fun inject(worker: CardScreen) {
        worker.scope = scope
        val component = componentProvider.get()
        worker.cardApi = CardApi(component.serviceFactory)
    }

    /**
     * Returns whatever the delegate installed during construction provides.
     */
    override fun mobileShopSession(): MobileShopSession {
        return deferredHolder.get()
    }

    override fun inject(worker: FileScreen) {
        worker.screenViewModelFactory = screenViewModelFactoryProvider.get()
    }

    /**
     * Same attachment repository assembly as the reset handler: context.filesDir, the attachment
     * DAO and a new product repository.
     */
    override fun inject(handler: AttachmentHandler) {
        handler.coDispatchers = CoDispatchers()
        val filesDir: File = context.filesDir
        Checks.notNullProvided(filesDir)
        val attachmentDao = databaseProvider.get().attachmentDao()
        Checks.notNullProvided(attachmentDao)
        val productRepository = createProductRepository()
        handler.attachmentRepository = AttachmentRepository(filesDir, attachmentDao, productRepository)
    }

    /**
     * The log worker gets a new log repository and a log API over the backend service factory.
     */
    override fun inject(worker: LogWorker) {
        worker.logRepository = createLogRepository()
        val component = componentProvider.get()
        worker.logApi = LogApi(component.serviceFactory)
        configProvider.get()
    }

    override fun inject(screen: ConsentScreen) {
        screen.screenViewModelFactory = screenViewModelFactoryProvider.get()
    }

    /**
     * Each product repository gets its own new catalog repository from createCatalogRepository.
     */
    fun createProductRepository(): ProductRepository {
        val array = databaseProvider.get().productDao()
        Checks.notNullProvided(array)
        val catalogRepository = createCatalogRepository()
        return ProductRepository(array, catalogRepository)
    }

    override fun inject(ww: ProductHandler) {
        ww.productRepository = createProductRepository()
        ww.coDispatchers = CoDispatchers()
    }

    /**
     * New LayoutRepository on each call, over the layout DAO.
     */
    fun createLayoutRepository(): LayoutRepository {
        val column = databaseProvider.get().layoutDao()
        Checks.notNullProvided(column)
        return LayoutRepository(column)
    }

    override fun inject(screen: LegalScreen) {
        screen.viewModelFactory = viewModelFactoryCreator.instance
    }

    /**
     * New HtaccessRepository on each call. The workers wrap it in HtaccessAuthenticator for
     * downloads.
     */
    fun createHtaccessRepository(): HtaccessRepository {
        val column = databaseProvider.get().htaccessDao()
        Checks.notNullProvided(column)
        return HtaccessRepository(column)
    }

    /**
     * Returns the Tracker from imageLoaderProvider, the same provider that fills the fragments'
     * tracker fields.
     */
    override fun tracker(): Tracker {
        return imageLoaderProvider.get()
    }

    /**
     * New LogRepository on each call, over the log DAO. It is used by workers, the log handler and
     * diagnostics.
     */
    fun createLogRepository(): LogRepository {
        val column = databaseProvider.get().logDao()
        Checks.notNullProvided(column)
        return LogRepository(column)
    }
}
