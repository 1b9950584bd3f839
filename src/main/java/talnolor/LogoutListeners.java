/*
 * Static hub for the shop's process. It keeps the login and logout listeners, the receiver lists
 * and a few flags as process-wide statics, and routes widget refreshes and library requests to
 * screens. register initializes the app and adds a single widget listener per process, refreshing
 * that listener's context on each call; attach calls it and then hands the activity weakly to the
 * navigator. The update methods start the ticket or manifest sync workers and redraw the widgets
 * of the two provider classes. handleLibraryData builds the root screen on reset, then opens a
 * screen for each matching action and finally one for the show key, so one bundle can stack
 * several screens.
 */
package talnolor;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;

import de.rendavia.mticket.fragment.dashboard.DashboardFragment;
import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.TickeosIntentBuilder;
import de.rendavia.mticket.TickeosLibrary;
import de.rendavia.mticket.TickeosLibraryProduct;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.fragment.receipt.ReceiptFragment;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.product.ProductIdentifier;
import de.rendavia.mticket.common.GsonHolder;

import de.rendavia.mticket.init.AppInitializer;
import de.rendavia.mticket.services.sync.manifest.ManifestSyncWorker;
import de.rendavia.mticket.services.sync.tickets.TicketSyncWorker;
import de.rendavia.mticket.services.widget.ProductsAppWidgetProvider;
import de.rendavia.mticket.services.widget.TicketsAppWidgetProvider;
import de.tickeos.mobile.android.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The shop's listeners of login and logout (told by the shop's session), among them the widgets'
 * one, and the widget updates that such events ask for.
 */
public final class LogoutListeners {
    /**
     * Copy-on-write, so a thread iterating the list works on a snapshot while others add to it;
     * addListener doesn't check for duplicates, unlike the receiver lists.
     */
    public static final List<LogoutListener> listeners = new CopyOnWriteArrayList<>();

    /** Whether the shop's screens animate their transitions. */
    public static boolean animationsEnabled = true;

    /**
     * Created by the first register call and kept for the process; later calls only replace its
     * context.
     */
    private static BaseTicketWidgetProvider.AccountChangeListener widgetListener;

    /** The library data that the shop activity has been handed, kept over its restarts. */
    public static final Bundle libIntents = new Bundle();
    /** Whether the shop activity keeps its transition animations when it pauses. */
    public static boolean keepTransitionAnimation = false;
    /** The receivers of account and of session events of the started shop activity. */
    public static final List<Receiver> accountReceivers = new CopyOnWriteArrayList<>();
    public static final List<Receiver> sessionReceivers = new CopyOnWriteArrayList<>();

    private LogoutListeners() {
    }

    /**
     * Makes the shop ready in this process and has the widgets follow its events, once per process;
     * the listener takes the latest context.
     */
    public static synchronized void register(Context context) {
        // Runs on every call, not only the first; only the creation of the widget listener is
        // guarded.
        AppInitializer.initialize(context);
        if (widgetListener == null) {
            widgetListener = new BaseTicketWidgetProvider.AccountChangeListener();
            listeners.add(widgetListener);
        }
        // The application context is stored, not the given one, so an activity passed in through
        // attach is not held by this static listener.
        widgetListener.context = context.getApplicationContext();
    }

    /**
     * Asks the tickets widgets to reload their lists; redraw first draws them anew (their texts),
     * sync first has the tickets synced.
     */
    public static void requestPrimaryUpdate(Context context, boolean redraw, boolean sync) {
        // The redraw, the sync and the final tickets update run in this order; with both flags
        // false, only updateTickets runs.
        if (redraw) {
            new TicketsAppWidgetProvider().updateWidgets(context, AppWidgetManager.getInstance(context),
                    BaseTicketWidgetProvider.getWidgetIds(context, TicketsAppWidgetProvider.class));
        }
        if (sync) {
            TicketSyncWorker.start(context);
        }
        // Runs whatever the flags are.
        TicketsAppWidgetProvider.updateTickets(context);
    }

    /**
     * Asks the products widgets to update: redraw draws them anew, reload has their rows built
     * again, sync first has the catalogue synced in the app's language.
     */
    public static void requestSecondaryUpdate(Context context, boolean redraw, boolean reload, boolean sync) {
        if (redraw) {
            new ProductsAppWidgetProvider().updateWidgets(context, AppWidgetManager.getInstance(context),
                    BaseTicketWidgetProvider.getWidgetIds(context, ProductsAppWidgetProvider.class));
        }
        if (sync) {
            // The sync locale is read from the app's string resource through the given context;
            // the last argument is passed as false.
            ManifestSyncWorker.start(context, context.getString(R.string.eos_ms_tickeos_locale), false);
        }
        // Unlike requestPrimaryUpdate, the product rows are rebuilt only when reload is true, so
        // with all three flags false nothing happens.
        if (reload) {
            ProductsAppWidgetProvider.updateProducts(context);
        }
    }

    /** Makes the shop ready in the shop activity's process before it creates its screens. */
    public static void attach(TickeosActivity activity) {
        // Registers first, so initialization and the widget listener are in place before the
        // navigator gets the activity; the navigator gets only a weak reference.
        register(activity);
        ShopNavigator.getInstance().setActivity(new java.lang.ref.WeakReference<>(activity));
    }

    public static void addListener(LogoutListener listener) {
        listeners.add(listener);
    }

    public static void addAccountReceiver(Receiver receiver) {
        // contains compares with equals, so an equal receiver is added only once.
        if (!accountReceivers.contains(receiver)) accountReceivers.add(receiver);
    }

    public static void addSessionReceiver(Receiver receiver) {
        if (!sessionReceivers.contains(receiver)) sessionReceivers.add(receiver);
    }

    /** Has the tickets (and, if asked, the catalogue) synced anew. */
    public static void refresh(Context context, boolean tickets, boolean products) {
        // With both flags false nothing starts, and unlike the update methods, no widget is
        // redrawn here.
        if (tickets) {
            TicketSyncWorker.start(context);
        }
        if (products) {
            ManifestSyncWorker.start(context, context.getString(R.string.eos_ms_tickeos_locale), false);
        }
    }

    /**
     * Opens what the library data (TickeosIntentBuilder) names; a reset first makes the root screen
     * (the ticket list, or the dashboard of a business portal), with the product list above the
     * ticket list where the intent's action asks for it.
     */
    public static void handleLibraryData(TickeosActivity activity, Bundle args, boolean reset) {
        // Without reset, only the args below decide what opens, on top of the current stack.
        if (reset) {
            // A business portal gets the dashboard as its root and never the product list, even
            // when the action asks for it; the OpenID check below applies to both kinds.
            if (AppSession.get().isBusinessPortal()) {
                showDashboard(activity);
            } else {
                // The ticket list becomes the root first (stacked false empties the back stack),
                // then the product list is pushed above it, so back leads to the tickets.
                showTicketList(activity, false);
                if ("PRODUCT_LIST".equals(activity.getIntent().getAction())) {
                    showProductList(activity, true);
                }
            }
            if ("OPENID_LOGIN".equals(activity.getIntent().getAction())) {
                showTConnectLogin(activity);
            }
        }
        // The ticket screen's "buy again" (TickeosLibrary's action) opens the product of the ticket's pending action.
        if (args.getSerializable(TickeosLibrary.ACTION) == TickeosLibrary.LibraryAction.SHOW_PRODUCT_SCREEN
                && args.getParcelable(ProductScreenArgs.KEY_PRODUCT) instanceof TicketAction) {
            // The instanceof check above guarantees this cast; the parcelable is read a second
            // time.
            CartProduct product = ((TicketAction) args.getParcelable(ProductScreenArgs.KEY_PRODUCT)).getProduct();
            ProductListFragment.showProduct(activity, product.getProductIdentifier(), product);
        }
        // A product that the planner hands over (TickeosEosConnector) opens preconfigured on the web view products' page.
        if (args.getSerializable(TickeosLibrary.ACTION) == TickeosLibrary.LibraryAction.SHOW_PRODUCT_SCREEN
                && args.getParcelable(ProductScreenArgs.KEY_PRODUCT) instanceof TickeosLibraryProduct
                && AppSession.get().usesBrowserPurchase() && BackendManager.getActiveBackend().isWebViewExternalPreconfiguration()) {
            // Reached only when browser purchase is on and the active backend supports external
            // preconfiguration; otherwise such a product opens nothing here.
            String url = BackendManager.getActiveBackend().buildExternalPreconfigurationUrl(activity, args.getParcelable(ProductScreenArgs.KEY_PRODUCT));
            activity.getNavigator().add(new BrowserPurchaseFragment(url, activity.getString(R.string.eos_ms_headline_product)), null, true, "BrowserPurchaseFragment");
        }
        // Its "request receipt" opens the receipt of the ticket's purchase.
        if (args.getSerializable(TickeosLibrary.ACTION) == TickeosLibrary.LibraryAction.SHOW_REQUEST_RECEIPT) {
            // A missing purchase id is passed on as null.
            activity.getNavigator().add(ReceiptFragment.newInstance(args.getString(ReceiptArgs.KEY_PURCHASE_ID)), null, true, "ReceiptFragment");
        }
        // A category of the dashboard opens the list of its products.
        if (args.getSerializable(TickeosLibrary.ACTION) == TickeosLibrary.LibraryAction.SHOW_PRODCUT_LIST_SCREEN) {
            ProductListFragment fragment = new ProductListFragment();
            // ensureArguments gives the fragment a bundle to write into; the category is copied as
            // is, and is null when args lack it.
            fragment.ensureArguments().putString(ProductListFragment.ARG_CATEGORY, args.getString(ProductListFragment.ARG_CATEGORY));
            activity.getNavigator().add(fragment, null, true, "ProductListFragment");
        }
        // The action checks above and this key are independent, so one bundle can open several
        // screens, each added in this order.
        String show = args.getString(TickeosIntentBuilder.KEY_SHOW);
        // Without a show key the method ends here, after any action screens have opened.
        if (show == null) {
            return;
        }
        // Parsed before the switch for every case; Gson returns null for a null string, which the
        // favourite cases check and the product case passes on.
        CartProduct cartProduct = GsonHolder.getGson().fromJson(args.getString(TickeosIntentBuilder.KEY_CART_PRODUCT), CartProduct.class);
        switch (show) {
            case "product":
                ProductListFragment.showProduct(activity, GsonHolder.getGson().fromJson(
                        args.getString(TickeosIntentBuilder.KEY_PRODUCT_IDENTIFIER), ProductIdentifier.class), cartProduct);
                break;
            case "login":
                // The login case ignores the cart product and always opens in the LOGIN state.
                new LoginHandler(activity).showLogin(activity, LoginViewState.LOGIN, null);
                break;
            case "favorite":
            // Both use the cart product's own identifier; without a cart product nothing opens.
            case "personalTopSeller":
                if (cartProduct != null) {
                    ProductListFragment.showProduct(activity, cartProduct.getProductIdentifier(), cartProduct);
                }
                break;
            default:
                // An unknown value is only logged, and screens already opened above stay.
                ErrorLogger.log("LogoutListeners", "handleLibraryData: unknown screen " + show);
        }
    }

    /** Opens the TConnect login on the backend's sign-in server (the last one that it lists). */
    public static void showTConnectLogin(TickeosActivity activity) {
        activity.getNavigator().add(new TConnectBrowserFragment(), null, true, "TConnectBrowserFragment");
    }

    public static void showDashboard(TickeosActivity activity) {
        // setRoot replaces the whole stack with the dashboard.
        activity.getNavigator().setRoot(new DashboardFragment(), "DashboardFragment");
    }

    /** Shows the catalogue above the current screen, on the back stack if asked, else as the root screen. */
    public static void showProductList(TickeosActivity activity, boolean stacked) {
        ProductListFragment fragment = new ProductListFragment();
        if (stacked) {
            // Added to the back stack, so back returns to the screen below.
            activity.getNavigator().add(fragment, null, true, "ProductListFragment");
        } else {
            activity.getNavigator().setRoot(fragment, "ProductListFragment");
        }
    }

    /** Shows the customer's tickets, as the root screen (the back stack emptied) unless asked to stack. */
    public static void showTicketList(TickeosActivity activity, boolean stacked) {
        TicketListPagerFragment fragment = new TicketListPagerFragment();
        if (stacked) {
            activity.getNavigator().add(fragment, null, true, "TicketListPagerFragment");
        } else {
            activity.getNavigator().setRoot(fragment, "TicketListPagerFragment");
        }
    }
}
