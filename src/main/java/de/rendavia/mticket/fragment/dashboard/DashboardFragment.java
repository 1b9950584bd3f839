/*
 * Builds and keeps current a dashboard screen: a list of valid tickets, customer credits, personal
 * top sellers, all products, and entries for favourites, webview products and expired tickets.
 * Background AsyncTasks are handed this fragment, which implements the matching listener
 * interfaces; their results arrive in methods such as renderTicket, onProductListUpdated,
 * onCreditsLoaded and renderCredits, and each of these rebuilds its panel through
 * createSectionBlock. Sync and download events from AppInitializer and the library listeners
 * change per-ticket flags and the busy and loading flags, which updateProgressState turns into the
 * progress bar and the swipe spinner. The purchase listener is registered between onAttach and
 * onDetach and the other listeners between onStart and onStop. A Timer reloads the tickets when
 * the next validity period of a shown ticket begins.
 */
package de.rendavia.mticket.fragment.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.rendavia.mticket.BaseCartFragment;
import talnolor.ErrorDialogs;
import de.rendavia.mticket.NavigationListener;
import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.TickeosLibrary;
import de.rendavia.mticket.TickeosLibraryLoginEventListener;
import de.rendavia.mticket.TickeosLibraryProductSyncEventListener;
import de.rendavia.mticket.TickeosLibraryPurchaseEventListener;
import de.rendavia.mticket.TickeosLibraryTicketDownloadEventListener;
import de.rendavia.mticket.TickeosLibraryTicketSyncEventListener2;
import de.rendavia.mticket.UserLoginListener;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.buyticket.dashboard.CreditsTask;
import de.rendavia.mticket.buyticket.dashboard.LoginRequiredListener;
import de.rendavia.mticket.buyticket.dashboard.OldProductsTask;
import de.rendavia.mticket.buyticket.dashboard.ProductListListener;
import de.rendavia.mticket.buyticket.dashboard.ProductsTask;
import de.rendavia.mticket.buyticket.dashboard.PurchaseRefreshListener;
import de.rendavia.mticket.buyticket.dashboard.StartupTask;
import de.rendavia.mticket.buyticket.dashboard.TicketDownloadTask;
import de.rendavia.mticket.buyticket.dashboard.TicketMetaDownloadListener;
import de.rendavia.mticket.buyticket.dashboard.TicketMetaUpdateListener;
import de.rendavia.mticket.buyticket.dashboard.TicketMetasListener;
import de.rendavia.mticket.buyticket.dashboard.TicketStatusTask;
import de.rendavia.mticket.buyticket.dashboard.TicketsTask;
import de.rendavia.mticket.buyticket.dashboard.TopSellerListener;
import de.rendavia.mticket.buyticket.product.ExternalProductFragment;
import de.rendavia.mticket.buyticket.product.ProductActions;
import de.rendavia.mticket.buyticket.product.ProductFragment;
import de.rendavia.mticket.buyticket.productlist.FavoriteListFragment;
import de.rendavia.mticket.buyticket.productlist.ProductListTask;
import de.rendavia.mticket.buyticket.productlist.ProductsCallback;
import de.rendavia.mticket.common.Clock;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.common.PriceFormatter;
import de.rendavia.mticket.common.RefreshListener;
import de.rendavia.mticket.fragment.receipt.ReceiptFragment;
import de.rendavia.mticket.fragment.ticketlist.TicketListListener;
import de.rendavia.mticket.fragment.ticketlist.TicketListTabId;
import de.rendavia.mticket.fragment.ticketlist.TicketRowBinder;
import de.rendavia.mticket.fragment.ticketlist.TicketRowHolder;
import talnolor.BrowserPurchaseFragment;
import de.rendavia.mticket.util.LocaleUtils;
import de.rendavia.mticket.helper.TextHelper;
import de.rendavia.mticket.helper.ThemeAttributes;
import de.rendavia.mticket.init.AppInitializer;
import de.rendavia.mticket.model.credit.CartEntry;
import de.rendavia.mticket.model.product.PersonalTopSeller;
import de.rendavia.mticket.model.product.Product;
import de.rendavia.mticket.model.product.ProductIdentifier;
import de.rendavia.mticket.model.product.list.CategoryListItem;
import de.rendavia.mticket.model.product.list.FirstLoadTask;
import de.rendavia.mticket.model.product.list.ProductIdentifierUtils;
import de.rendavia.mticket.model.product.list.ProductListCallback;
import de.rendavia.mticket.model.product.list.ProductListEntry;
import de.rendavia.mticket.model.product.list.ProductListItem;
import de.rendavia.mticket.model.product.list.category.ProductCategory;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.ticket.request.TicketRequestParams;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.services.sync.manifest.ManifestSyncService;
import de.rendavia.mticket.services.sync.tickets.TicketSyncService;
import de.rendavia.mticket.session.SessionManager;
import de.rendavia.mticket.tracking.TrackingManager;
import de.rendavia.mticket.ticket.TicketStore;
import de.rendavia.mticket.ticket.TicketUpdateListener;
import de.rendavia.mticket.view.buttons.ThemeButton;
import de.rendavia.mticket.wallet.WalletUpdater;
import de.tickeos.mobile.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class DashboardFragment extends BaseCartFragment implements SwipeRefreshLayout.OnRefreshListener,
        TickeosLibraryLoginEventListener, TickeosLibraryProductSyncEventListener,
        TickeosLibraryPurchaseEventListener, TickeosLibraryTicketDownloadEventListener,
        TickeosLibraryTicketSyncEventListener2, LoginRequiredListener, PurchaseRefreshListener,
        ProductListListener, TicketMetaUpdateListener, TicketMetasListener,
        TicketMetaDownloadListener, RefreshListener, UserLoginListener,
        TicketUpdateListener, ProductListCallback, ProductsCallback, TicketListListener, TopSellerListener, NavigationListener {

    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.GERMANY);

    /**
     * Cached across view recreation: onCreateView builds and wires the tree only while this is
     * null, and onDestroyView either detaches it from its parent for reuse or clears it so a fresh
     * tree is inflated.
     */
    public View rootView;

    public FrameLayout creditsPanel;
    public FrameLayout personalTopSellerPanel;
    public FrameLayout allProductsPanel;
    public FrameLayout webviewProductsPanel;
    public FrameLayout favouritesPanel;
    public FrameLayout oldProductsPanel;
    public FrameLayout ticketListPanel;
    public Button journeyPlannerButton;
    public Button voucherButton;
    public SwipeRefreshLayout swipeRefreshLayout;
    public CardView linkPanel;
    public FrameLayout ticketListBackground;
    public View emptyProductList;
    /**
     * Set by onPurchaseInterrupted and cleared by onTicketSyncFinished or the error dialog's
     * button; while set, onLoginStateChanged starts a full sync even when offline, and
     * onTicketSyncFailed shows the sync-after-purchase error dialog.
     */
    public boolean purchaseInterrupted;

    public ThemeButton ticketListButton;

    /**
     * Filled in place by renderTicket; the download and meta-update callbacks change flags on
     * these entries, matched by purchase id, and nextRefreshDate scans them to time the next
     * reload.
     */
    public List<BaseTicketMeta> ticketMetas = new ArrayList<>();
    /**
     * Stays null until onProductsLoaded first runs; renderCredits and openCredit test against it
     * whether a credit's product can be bought from this screen.
     */
    public List<ProductListItem> products;
    /**
     * Replaced by onCreditsLoaded only when the new list is non-empty; renderCredits builds one
     * row per entry and pairs each with a product by identifier.
     */
    public List<CartEntry> credits = new ArrayList<>();

    /**
     * Each task field holds the last task of its kind; every start path first calls cancel(true)
     * on the previous one, so only the newest result of a kind is expected to matter. Only
     * productListTask is also cancelled when the fragment or its view is destroyed.
     */
    public AsyncTask<?, ?, ?> startTask;
    public AsyncTask<?, ?, ?> creditsTask;
    public AsyncTask<?, ?, ?> ticketsTask;
    public AsyncTask<?, ?, ?> productListTask;
    public AsyncTask<?, ?, ?> ticketDownloadTask;
    public AsyncTask<?, ?, ?> oldProductsTask;
    public AsyncTask<?, ?, ?> productsTask;

    /**
     * Last value passed to onLoginStateChanged; while true, loadCreditsAndTickets syncs even
     * without a logged-in user and valid session.
     */
    public boolean refreshRequested;
    /**
     * loading comes from the login-state sync and busy from ticket and credit syncs; both turn on
     * the progress bar, but only loading also forces the swipe spinner on.
     */
    public boolean loading = false;
    public boolean busy = false;
    /**
     * Set after a purchase when webview products are enabled, so the next onResume forces a sync;
     * cleared when a ticket sync finishes.
     */
    public boolean purchaseRefresh;
    /**
     * Timer behind scheduleRefresh; it is cancelled and replaced on each reschedule, so at most
     * one pending reload timer is kept by this field.
     */
    public Timer refreshTimer;

    /**
     * Holds the purchase confirmation dialog so onDestroy and onAllTicketDownloadsFinished can
     * dismiss it if still showing.
     */
    public AlertDialog dialog;
    /**
     * Kept so startTicketStatusTask can ask isRunning and avoid starting a second status task.
     */
    public TicketStatusTask ticketStatusTask;

    @Override
    public void onAttach(Context context) {
        // Purchase events are registered for the whole attached lifetime, wider than the onStart
        // to onStop window used for the other listeners, and removed again in onDetach.
        super.onAttach(context);
        AppInitializer.addListener((TickeosLibraryPurchaseEventListener) this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Syncs start before any view exists; updateProgressState checks swipeRefreshLayout for
        // null, which is still the case here. loadCreditsAndTickets also writes busy itself, so
        // this assignment stores the same value.
        busy = loadCreditsAndTickets(true, false);
        // loadLoginState also sets loading internally; the flag shows the progress state once the
        // view is created.
        loading = loadLoginState();

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.dashboard, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The panels are looked up and set up only on the first call; later calls return the same
        // cached tree, which onDestroyView detached from its old parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);

            mInlineMessagePanel = rootView.findViewById(R.id.messages_panel);
            ticketListPanel = rootView.findViewById(R.id.ticket_list_panel);
            ticketListBackground = rootView.findViewById(R.id.ticket_list_panel_bg);
            ticketListButton = rootView.findViewById(R.id.tickeos_show_ticketlist);
            // Every panel except oldProductsPanel starts hidden; the render methods and onResume
            // make them visible once they have content or their feature is enabled.
            ticketListButton.setVisibility(View.GONE);
            creditsPanel = rootView.findViewById(R.id.credits_panel);
            creditsPanel.setVisibility(View.GONE);
            personalTopSellerPanel = rootView.findViewById(R.id.personal_top_seller_panel);
            personalTopSellerPanel.setVisibility(View.GONE);
            allProductsPanel = rootView.findViewById(R.id.all_products_panel);
            allProductsPanel.setVisibility(View.GONE);
            emptyProductList = rootView.findViewById(R.id.empty_product_list);
            emptyProductList.setVisibility(View.GONE);
            webviewProductsPanel = rootView.findViewById(R.id.webview_products_panel);
            webviewProductsPanel.setVisibility(View.GONE);
            favouritesPanel = rootView.findViewById(R.id.favourites_panel);
            favouritesPanel.setVisibility(View.GONE);
            oldProductsPanel = rootView.findViewById(R.id.old_products_panel);
            voucherButton = rootView.findViewById(R.id.tickeos_dashboard_voucher_button);
            voucherButton.setVisibility(View.GONE);
            journeyPlannerButton = rootView.findViewById(R.id.tickeos_dashboard_journey_planner_button);
            journeyPlannerButton.setVisibility(View.GONE);

            mProgressbarHorizontal = rootView.findViewById(R.id.progressbar_horizontal);
            mProgressbarText = rootView.findViewById(R.id.progressbar_text);

            swipeRefreshLayout = rootView.findViewById(R.id.dashboard_pull_to_refresh_layout);
            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayout.setColorSchemeColors(ThemeAttributes.getColor(getContext(), R.attr.tickeos_primary_color));

            // The link panel is looked up and shown only when the backend enables it; otherwise
            // linkPanel stays null.
            if (BackendManager.getInstance().isLinkPanelEnabled()) {
                linkPanel = rootView.findViewById(R.id.dashboard_link_panel);
                linkPanel.setVisibility(View.VISIBLE);
                linkPanel.setOnClickListener(this::openLinkPage);
            }

            // Resolves the same primary colour attribute directly from the current theme; this
            // colour replaces the one set through ThemeAttributes above.
            if (getContext() != null) {
                TypedValue typedValue = new TypedValue();
                Resources.Theme theme = getContext().getTheme();
                theme.resolveAttribute(R.attr.tickeos_primary_color, typedValue, true);
                int color = typedValue.data;
                swipeRefreshLayout.setColorSchemeColors(color);
            }

        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // While a manifest sync runs, the list is not read now; onProductSyncFinished calls
        // loadProductList when that sync ends.
        if (!ManifestSyncService.isRunning(getContext())) {
            loadProductList();
        }
        // Shows the progress state that the syncs started in onCreate left in loading and busy.
        updateProgressState("");
    }

    @Override
    public void onDestroy() {
        // Dismissed here so a confirmation dialog shown after a purchase does not outlive the
        // fragment.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (productListTask != null) {
            productListTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Removing the cached root from its old parent lets the next onCreateView return it into a
        // new container; when the parent cannot remove it, the cache is dropped so onCreateView
        // inflates a new tree.
        ViewParent viewParent = rootView.getParent();
        if (viewParent instanceof ViewManager) {
            ((ViewManager) viewParent).removeView(rootView);
        } else {
            rootView = null;
        }
        super.onDestroyView();
        if (productListTask != null) {
            productListTask.cancel(true);
        }
    }

    @Override
    public void onDetach() {
        AppInitializer.removeListener((TickeosLibraryPurchaseEventListener) this);
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        voucherButton.setText(getContext().getString(R.string.button_product_voucher_button));
        // Set by onPurchaseFinished when webview products are enabled; an immediate forced sync
        // picks up the purchase made in the browser fragment.
        if (purchaseRefresh) {
            loadCreditsAndTickets(true, true);
        }
        // Tickets, inline messages and the ticket panels are refreshed on every resume, not only
        // on first display.
        reloadTicketMetas();
        upDateMessagesView();
        updateTicketViews();

        // The click listener is set anew on every resume; the button is only ever made visible in
        // this method.
        if (BackendManager.getInstance().isVoucherEnabled()) {
            voucherButton.setVisibility(View.VISIBLE);
            voucherButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TickeosActivity) mActivity).getNavigationController().showVoucherScreen();
                }
            });
        }

        final Intent journeyPlannerIntent = AppInitializer.getJourneyPlannerIntent();
        // The button appears only when the feature is enabled and an intent is configured; the
        // click handler asks for the intent again and startIntentSafely returns early on null.
        if (BackendManager.getInstance().isJourneyPlannerEnabled() && journeyPlannerIntent != null) {
            journeyPlannerButton.setVisibility(View.VISIBLE);
            journeyPlannerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startIntentSafely(AppInitializer.getJourneyPlannerIntent());
                }
            });
        }

        if (BackendManager.getInstance().isFavoritesEnabled()) {

            favouritesPanel.setVisibility(View.VISIBLE);
            // Clearing the panel first means createSectionBlock finds no existing block and
            // inflates a fresh one, so repeated resumes do not stack duplicate favourites entries.
            favouritesPanel.removeAllViews();
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());

            final ViewGroup favouritesBlock = createSectionBlock(favouritesPanel, null, true);
            // A generated id keeps the returned area's id unique among several sections inflated
            // from the same block layout.
            favouritesBlock.setId(View.generateViewId());

            LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.fragment_productlist_category_row_button, favouritesBlock, false);
            layout.setId(View.generateViewId());
            favouritesBlock.addView(layout);
            TextView categoryName = layout.findViewById(R.id.tickeos_product_list_entry_name);
            categoryName.setText(getString(R.string.tickoes_dashboard_favourites));

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackingManager.getInstance().trackButtonEvent(getString(R.string.tickeos_tracking_dashboard_button_favourites));
                    mActivity.getEosFragmentManager()
                            .showFragment(new FavoriteListFragment(), "FavoriteListFragment");
                }
            });
        }

        if (BackendManager.getInstance().isWebviewProductsEnabled()) {
            webviewProductsPanel.setVisibility(View.VISIBLE);
            webviewProductsPanel.removeAllViews();
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());

            final ViewGroup productsBlock = createSectionBlock(webviewProductsPanel, null, true);
            productsBlock.setId(View.generateViewId());

            LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.fragment_productlist_category_row_button, productsBlock, false);
            layout.setId(View.generateViewId());
            productsBlock.addView(layout);
            TextView categoryName = layout.findViewById(R.id.tickeos_product_list_entry_name);
            categoryName.setText(getString(R.string.tickoes_dashboard_products_webview));

            // The divider of this single row is hidden; the favourites row above keeps its
            // divider.
            View divider = layout.findViewById(R.id.tickeos_divider);
            divider.setVisibility(View.GONE);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String browserPurchaseUrl = BackendManager.getInstance().getBrowserPurchaseUrl(getContext());
                    final String headline = getString(R.string.headline_product);
                    // The browser fragment gets the backend's purchase URL and the product
                    // headline, and this fragment becomes its target with request code 7777.
                    Fragment fragment = new BrowserPurchaseFragment(browserPurchaseUrl, headline);
                    fragment.setTargetFragment(DashboardFragment.this, 7777);
                    mActivity.getEosFragmentManager().showFragment(fragment, "BrowserPurchaseFragment");
                }
            });

        }

        // getContext() is cast to Activity, so this relies on the fragment being hosted directly
        // by an Activity.
        TrackingManager.getInstance().trackPageEvent((Activity) getContext(), getString(R.string.tickeos_tracking_view_dashboard));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sync, download, product sync and login listeners plus the Clock registration are undone
        // in onStop in the same grouping.
        TickeosLibrary.addLoginEventListener(this);
        AppInitializer.addListener((TickeosLibraryTicketSyncEventListener2) this);
        AppInitializer.addListener((TickeosLibraryTicketDownloadEventListener) this);
        AppInitializer.addListener((TickeosLibraryProductSyncEventListener) this);
        AppInitializer.addListener((UserLoginListener) this);
        Clock.register(this);
        // Each start cancels a StartupTask still pending from an earlier start before a new one is
        // created.
        if (startTask != null) {
            startTask.cancel(true);
        }
        if (getContext() != null) {
            // The task gets the application context and this fragment; with no context nothing is
            // started and startTask keeps the cancelled task.
            startTask = new StartupTask(this, getContext().getApplicationContext()).execute();
        }
    }

    @Override
    public void onStop() {
        TickeosLibrary.removeLoginEventListener(this);
        AppInitializer.removeListener((TickeosLibraryTicketSyncEventListener2) this);
        AppInitializer.removeListener((TickeosLibraryTicketDownloadEventListener) this);
        AppInitializer.removeListener((TickeosLibraryProductSyncEventListener) this);
        AppInitializer.removeListener((UserLoginListener) this);
        Clock.unregister(this);
        super.onStop();
    }

    @Override
    public void onRefresh() {
        // Pull to refresh asks for a forced but not immediate credit and ticket sync and restarts
        // the login-state sync; both helpers update busy and loading themselves, so their return
        // values are not needed here.
        loadCreditsAndTickets(false, true);
        loadLoginState();
    }

    @Override
    public void upDateMessagesView() {
        // The base implementation only runs once onCreateView has found the inline message panel.
        if (mInlineMessagePanel != null) {
            super.upDateMessagesView();
        }
    }

    @Override
    public boolean isAuthenticationRequired() {
        // Returning false keeps the dashboard reachable without a login.
        return false;
    }

    @Override
    public void onPurchaseFinished() {

        // Purchase events can arrive while the fragment is detached; without a context nothing is
        // shown or reloaded.
        if (getContext() != null) {

            if (BackendManager.getInstance().isWebviewProductsEnabled()) {
                purchaseRefresh = true;
            }

            reloadTicketMetas();
            updateTicketViews();
            // The confirmation dialog is stored in dialog so it can be dismissed later when ticket
            // downloads finish or the fragment is destroyed.
            if (!BackendManager.getInstance().isPurchaseConfirmationHidden()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getResources().getString(R.string.dialog_purchase_Confirmation_title));
                builder.setMessage(getResources().getString(R.string.dialog_purchase_Confirmation_message));
                builder.setIcon(R.drawable.tickeos_ic_badge_check_mask);
                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog = builder.create();
                dialog.show();
            }
            // busy becomes true only when AppInitializer reports a purchase sync is needed and no
            // ticket sync is running or its result is ignored; the message shown next is the
            // purchase confirmation text.
            busy = syncAfterPurchase();
            updateProgressState(getString(R.string.dialog_purchase_Confirmation_message));
        }

    }

    @Override
    public void onLoginRequired() {
        // Sets loading so that the next progress update shows the bar and forces the swipe spinner
        // on.
        loading = true;
        updateProgressState("");
    }

    @Override
    public void onLoginStateChanged(boolean refreshRequested) {
        // Stored before the check so a later loadCreditsAndTickets still honours a requested
        // refresh even when the session is not valid.
        this.refreshRequested = refreshRequested;

        if (refreshRequested || SessionManager.isSessionValid(getContext())) {
            boolean ticketSyncRunning =
                    TicketSyncService.isRunning(getActivity().getApplicationContext());
            // Example: after an interrupted purchase with the device offline and no ticket sync
            // running, an immediate forced sync starts; when a ticket sync is already running,
            // only syncAfterPurchase is asked and its result is dropped.
            if ((purchaseInterrupted || Clock.isOnline(getActivity().getApplicationContext())) &&
                    !ticketSyncRunning) {
                loadCreditsAndTickets(true, true);
            } else {
                syncAfterPurchase();
            }
            // Navigation is refreshed and the ticket reload timer rescheduled whenever this branch
            // runs, whichever sync path was taken.
            getNavigationController().refreshNavigation();
            scheduleRefresh();
        }
    }

    @Override
    public void onCreditsLoaded(@NonNull List<CartEntry> credits) {
        // For a non-empty list the identifiers are collected in list order and a new CreditsTask
        // is started; an empty list only hides the panel and leaves the previously stored credits
        // in place.
        if (!credits.isEmpty()) {
            ArrayList<ProductIdentifier> identifier2s = new ArrayList<>();
            for (CartEntry entry : credits) {
                identifier2s.add(entry.getIdentifier());
            }
            if (creditsTask != null) {
                creditsTask.cancel(true);
            }
            if (getContext() != null) {
                creditsTask = new CreditsTask(this, getContext().getApplicationContext(), identifier2s).execute();
            }
            this.credits = credits;
            return;
        }
        creditsPanel.setVisibility(View.GONE);
    }

    @Override
    public void onProductsLoaded(List<ProductListItem> products) {
        // Stored before any early return so renderCredits and openCredit can check purchasability
        // even when credits are disabled or the user is logged out.
        this.products = products;

        if (getActivity() == null) {
            return;
        }

        if (!BackendManager.getInstance().isCreditsEnabled()) {
            return;
        }

        // Both a login and a valid session are required; otherwise the credits panel is hidden and
        // no ProductsTask starts.
        if (!SessionManager.isLoggedIn(getContext()) || !SessionManager.isSessionValid(getContext())) {
            creditsPanel.setVisibility(View.GONE);
            return;
        }

        if (productsTask != null) {
            productsTask.cancel(true);
        }

        if (getContext() != null) {
            productsTask = new ProductsTask(this, getContext().getApplicationContext()).execute();
        }

    }

    @Override
    public void renderTopSellers(List<PersonalTopSeller> personalTopSellers) {
        if (getActivity() == null) {
            return;
        }

        // An empty list hides the whole section instead of showing a headline without rows.
        if (personalTopSellers.isEmpty()) {
            personalTopSellerPanel.setVisibility(View.GONE);
            return;
        }

        personalTopSellerPanel.setVisibility(View.VISIBLE);
        // The section is rebuilt from scratch on each call, so repeated results replace rows
        // instead of adding to them.
        personalTopSellerPanel.removeAllViews();

        final ViewGroup categoryBlock = createSectionBlock(
                personalTopSellerPanel, getString(R.string.tickeos_headline_personal_topseller), true);
        categoryBlock.setId(View.generateViewId());

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        for (final PersonalTopSeller personalTopSeller : personalTopSellers) {

            LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.fragment_productlist_row, categoryBlock, false);
            linearLayout.setId(View.generateViewId());
            categoryBlock.addView(linearLayout);

            TextView title = linearLayout.findViewById(R.id.tickeos_product_list_entry_name);
            TextView description = linearLayout.findViewById(R.id.tickeos_product_list_entry_description);
            TextView price = linearLayout.findViewById(R.id.tickeos_product_list_entry_price);

            title.setText(personalTopSeller.getName());
            // The description row is hidden when the text is null or empty; the price is never
            // shown for top sellers.
            if (personalTopSeller.getDescription() != null && !personalTopSeller.getDescription().isEmpty()) {
                description.setText(personalTopSeller.getDescription());
            } else {
                description.setVisibility(View.GONE);
            }
            price.setVisibility(View.GONE);

            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackingManager.getInstance().trackListItemEvent(getString(R.string.tickeos_tracking_dashboard_listitem_personal_topseller), null);
                    ProductFragment productFragment = new ProductFragment();
                    TicketRequestParams requestParams = new TicketRequestParams();
                    // A tap opens the product as a rebuy request for this seller's identifier,
                    // with the origin marking it as coming from the personal top seller list.
                    requestParams.setAction("PRODUCT_TICKEOS_REBUY");
                    requestParams.setProductIdentifier(personalTopSeller.getIdentifier());
                    requestParams.setOrigin("personal_topseller");

                    productFragment.setRequestParams(requestParams);
                    showProduct(productFragment);
                }
            });
        }
    }

    private void renderAllProducts(List<ProductListItem> products) {

        if (getActivity() == null) {
            return;
        }

        // In webview product mode the native product list is never built; only the empty-list hint
        // is hidden.
        if (BackendManager.getInstance().isWebviewProductsEnabled()) {
            if (emptyProductList != null) {
                emptyProductList.setVisibility(View.GONE);
            }
            return;
        }

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        allProductsPanel.setVisibility(View.VISIBLE);
        // The empty-list hint is hidden even when products is empty; an empty list still produces
        // the headline block with no rows.
        emptyProductList.setVisibility(View.GONE);
        allProductsPanel.removeAllViews();

        final ViewGroup categoryBlock = createSectionBlock(allProductsPanel, getString(R.string.tickeos_dashboard_headline_all_products), true);
        categoryBlock.setId(View.generateViewId());

        for (final ProductListItem item : products) {

            // Categories become navigation rows and ProductListEntry items become product rows;
            // items of any other type produce no row.
            if (item instanceof CategoryListItem) {
                final ProductCategory category = ((CategoryListItem) item).getCategory();

                LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.fragment_productlist_category_row_button, categoryBlock, false);
                layout.setId(View.generateViewId());
                categoryBlock.addView(layout);

                TextView categoryName = layout.findViewById(R.id.tickeos_product_list_entry_name);
                TextView categoryDescription = layout.findViewById(R.id.tickeos_category_discription_text);

                // The category description is shown only when non-empty; otherwise the row keeps
                // whatever visibility its layout defines.
                if (category.getDescription() != null && !category.getDescription().equals("")){
                    categoryDescription.setVisibility(View.VISIBLE);
                    categoryDescription.setText(category.getDescription());
                }
                categoryName.setText(category.getName());

                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackingManager.getInstance().trackListItemEvent(getString(R.string.tickeos_tracking_dashboard_listitem_category), null);
                        Bundle arguments = new Bundle();
                        // A category tap starts the product list screen through the library action
                        // bundle, with the category passed as a JSON string built by the shared
                        // Gson.
                        arguments.putSerializable("de.rendavia.mticket.TickeosLibrary.ACTION", TickeosLibrary.LibraryAction.SHOW_PRODCUT_LIST_SCREEN);
                        arguments.putString("de.rendavia.mticket.TickeosLibrary.PRODUCT_CATEGORY", GsonHolder.getGson().toJson(category));
                        AppInitializer.startLibraryAction((TickeosActivity) getActivity(), arguments, false);
                    }
                });
            } else if (item instanceof ProductListEntry) {

                final ProductListEntry entry = (ProductListEntry) item;
                final Product product = entry.getProduct();

                LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.fragment_productlist_row, categoryBlock, false);
                linearLayout.setId(View.generateViewId());
                categoryBlock.addView(linearLayout);

                TextView title = linearLayout.findViewById(R.id.tickeos_product_list_entry_name);
                TextView description = linearLayout.findViewById(R.id.tickeos_product_list_entry_description);
                TextView price = linearLayout.findViewById(R.id.tickeos_product_list_entry_price);

                title.setText(product.getName());
                // A non-empty description is rendered as HTML; a non-empty subtitle is the
                // plain-text fallback; with neither the description view is hidden.
                if (product.getDescription() != null && !product.getDescription().isEmpty()) {
                    description.setText(Html.fromHtml(product.getDescription()));
                } else if (product.getSubtitle() != null && !product.getSubtitle().isEmpty()) {
                    description.setText(product.getSubtitle());
                } else {
                    description.setVisibility(View.GONE);
                }

                // A starting price needs the feature flag plus a non-null price and currency; in
                // every other case the price view is emptied and hidden.
                if (BackendManager.getInstance().isStartingPriceEnabled()
                        && product.getPrice() != null && product.getCurrency() != null) {
                    String priceText = PriceFormatter.format(product.getPrice(), product.getCurrency());
                    price.setText(getContext()
                            .getString(R.string.tickeos_product_price_starting, priceText));
                } else {
                    price.setText("");
                    price.setVisibility(View.GONE);
                }

                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The activity is checked at tap time because the row can outlive the
                        // fragment's attachment.
                        final TickeosActivity activity = (TickeosActivity) getActivity();
                        if (activity != null) {
                            ProductActions.openProduct(entry, activity,
                                    getString(R.string.tickeos_tracking_dashboard_listitem_product));
                        }
                    }
                });

            }
        }
    }

    @Override
    public void renderCredits(List<Product> items) {
        // If either list is empty the panel is left exactly as it was, with its earlier rows and
        // visibility.
        if (items.isEmpty() || credits.isEmpty()) {
            return;
        }

        creditsPanel.removeAllViews();

        final ViewGroup creditsBlock = createSectionBlock(
                creditsPanel, getString(R.string.tickeos_option_customer_credit), true);

        // Credits and products are paired by identifier, not by position. Every credit gets a
        // row. A credit with no matching product keeps p as null.
        for (int i = 0; i < credits.size(); i++) {
            final CartEntry credit = credits.get(i);
            Product p = null;
            for (Product product : items) {
                // The first product with an equal identifier wins. Example: credits [A, B] with
                // items [B] give a row for A paired with null and a row for B paired with product
                // B.
                if (product.getIdentifier().equals(credit.getIdentifier())) {
                    p = product;
                    break;
                }
            }

            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.fragment_productlist_row, creditsBlock, false);
            linearLayout.setId(View.generateViewId());
            creditsBlock.addView(linearLayout);

            TextView title = linearLayout.findViewById(R.id.tickeos_product_list_entry_name);
            TextView price = linearLayout.findViewById(R.id.tickeos_product_list_entry_price);
            TextView description = linearLayout.findViewById(R.id.tickeos_product_list_entry_description);

            // Title and price come from the credit entry, not from the matched product.
            title.setText(credit.getTitle());
            price.setText(credit.getPriceText());

            CharSequence descriptionText = credit.getDescriptionText();

            // A final copy of p is needed for capture by the anonymous click listener.
            final Product product = p;

            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCredit(DashboardFragment.this, product);
                }
            });

            // credit whose product cannot be bought here: show an info hint instead of the description
            if (p == null || !ProductIdentifierUtils.contains(products, p.getIdentifier())) {

                // A timetable product gets the timetable hint; a missing product or one without a
                // timetable gets the general hint.
                CharSequence hint = p != null && p.hasTimetable() ?
                        getContext().getText(R.string.tickeos_credit_notpurchasable_timetable_hint) :
                        getContext().getText(R.string.tickeos_credit_notpurchasable_hint);
                // The first three characters, the literal "(i)", are covered by an ImageSpan
                // showing the info badge at the text badge size; the space after it stays as text
                // before the hint.
                SpannableString spannableString = new SpannableString("(i) " + hint);
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.tickeos_ic_badge_info);
                int dim = getContext().getResources().getDimensionPixelSize(R.dimen.tickeos_text_badge_size);
                drawable.setBounds(0, 0, dim, dim);
                ImageSpan imageSpan = new ImageSpan(drawable);
                spannableString.setSpan(imageSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                descriptionText = spannableString;
            }

            // The credit's own description is shown only when the purchasable check above did not
            // replace it with the hint, and hidden when empty.
            if (TextHelper.isNotEmpty(descriptionText)) {
                description.setText(descriptionText);
                description.setVisibility(View.VISIBLE);
            } else {
                description.setText("");
                description.setVisibility(View.GONE);
            }
        }
        creditsPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProductListUpdated(List<ProductListItem> list) {
        // The status task start, the rendering, the first-load task and the clearing of loading
        // run in this order on every product list update.
        startTicketStatusTask();
        renderAllProducts(list);
        startFirstLoad();
        loading = false;
        updateProgressState("");
    }

    @Override
    public void onProductSyncFinished() {
        // The empty-list hint stays visible until loadProductList delivers a list, because
        // renderAllProducts hides it again.
        if (emptyProductList != null) {
            emptyProductList.setVisibility(View.VISIBLE);
        }
        loadProductList();
        loading = false;
        updateProgressState("");
    }

    @Override
    public void onProductSyncFailed(int errorCode) {
        if (emptyProductList != null) {
            emptyProductList.setVisibility(View.VISIBLE);
        }
        // An empty list is rendered so the product section shows its headline without rows, and
        // loading is cleared even though the sync failed.
        renderAllProducts(new ArrayList<ProductListItem>());
        loading = false;
        updateProgressState("");
    }


    @Override
    public void onPurchaseInterrupted() {
        purchaseInterrupted = true;
    }

    @Override
    public void onPurchaseRefreshNeeded() {
        // Skipped when not resumed, since onResume performs the same reload when the fragment
        // comes back.
        if (isResumed()) {
            reloadTicketMetas();
            upDateMessagesView();
            updateTicketViews();
        }
    }

    @Override
    public void renderTicket(List<BaseTicketMeta> list) {
        // The list is refilled in place, so code that already holds ticketMetas sees the new
        // contents.
        ticketMetas.clear();
        ticketMetas.addAll(list);
        updateTicketViews();
    }

    @Override
    public void onTicketMetaUpdated(BaseTicketMeta ticketMeta) {
        String purchaseId = ticketMeta.getPurchaseId();
        for (BaseTicketMeta oldMeta : ticketMetas) {
            // Only the first meta with the same purchase id is merged; if none matches, the views
            // are still redrawn and the wallet updated.
            if (!oldMeta.getPurchaseId().equals(purchaseId)) {
                continue;
            }
            // Null parameters or ticket actions in the update keep the existing values instead of
            // clearing them.
            if (ticketMeta.getParameters() != null) {
                oldMeta.setParameters(ticketMeta.getParameters());
            }
            if (ticketMeta.getTicketActions() != null) {
                oldMeta.setTicketActions(ticketMeta.getTicketActions());
            }
            // A merged meta is marked as template with no download in progress and no error;
            // onTicketDownloadStarted and onTicketDownloadFailed move the same three flags to the
            // loading and error states.
            oldMeta.setTemplate(true);
            oldMeta.setLoading(false);
            oldMeta.setDownloadError(false);
            if (BackendManager.getInstance().isTicketCacheEnabled()) {
                TicketStore.getInstance(getActivity()).store(oldMeta);
            }
            break;
        }
        updateTicketViews();
        WalletUpdater.update(getContext());
    }

    @Override
    public void showProduct(ProductFragment product) {
        getEosFragmentManager().showFragment(product, "ProductFragment");
    }

    @Override
    public void showExternalProduct(ExternalProductFragment externalProductFragment) {
        getEosFragmentManager().showFragment(externalProductFragment, "ExternalProductFragment");
    }

    @Override
    public void onTicketSyncFailed(HttpResponseStatus responseStatus) {
        // A null status is only logged; the handling below does not read the status.
        if (responseStatus == null) {
            LogCat.w("DashboardFragment", "onTicketSyncFailed status is null");
        }
        // The error dialog cannot be cancelled, so purchaseInterrupted is cleared only when its
        // button is pressed.
        if (purchaseInterrupted) {
            String title = getActivity()
                    .getString(R.string.error_network_unreachable_title);
            String message = getActivity()
                    .getString(R.string.error_network_sync_after_buy_tiemout_failed);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.dialog_set, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    purchaseInterrupted = false;
                    dialog.dismiss();
                }
            });
            builder.setCancelable(false);
            builder.create().show();
            TrackingManager.getInstance().trackErrorEvent("global", getString(R.string.error_network_sync_after_buy_tiemout_failed));
        }
        updateTicketViews();
        // busy is cleared on failure as well, so the progress bar does not stay on.
        busy = false;
        updateProgressState("");
    }

    @Override
    public void onTicketSyncFinished(boolean resultChanged) {
        // A finished sync clears both purchase flags; ticket views are redrawn only when the
        // result changed, and the purchase check afterwards has its result discarded.
        purchaseInterrupted = false;
        purchaseRefresh = false;
        if (resultChanged) {
            updateTicketViews();
        }
        busy = false;
        updateProgressState("");
        syncAfterPurchase();
    }

    @Override
    public void onTicketMetaDownloadStarted(int size) {
    }

    @Override
    public void onTicketMetaDownloadStopped() {
        reloadTicketMetas();
        updateTicketViews();
    }

    @Override
    public void onUserLoggedIn() {
        // Ticket data is reloaded only while attached; on logout the ticket status task is started
        // in any case.
        if (getActivity() != null) {
            reloadTicketMetas();
        }
    }

    @Override
    public void onUserLoggedOut() {
        if (getActivity() != null) {
            reloadTicketMetas();
        }
        startTicketStatusTask();
    }

    @Override
    public void onTicketDownloadStarted(String identifier) {
        for (BaseTicketMeta meta : ticketMetas) {
            // Only the first meta with this purchase id changes, and the views are redrawn only
            // when a match is found.
            if (meta.getPurchaseId().equals(identifier)) {
                meta.setTemplate(false);
                meta.setLoading(true);
                meta.setDownloadError(false);
                updateTicketViews();
                break;
            }
        }
    }

    @Override
    public void onTicketDownloadFailed(String identifier, int result) {
        for (BaseTicketMeta meta : ticketMetas) {
            if (meta.getPurchaseId().equals(identifier)) {
                meta.setTemplate(false);
                meta.setLoading(false);
                meta.setDownloadError(true);
                updateTicketViews();
                break;
            }
        }
        // busy is cleared even when no meta matched the identifier.
        busy = false;
        updateProgressState("");
    }

    @Override
    public void onTicketDownloadFinished(String identifier) {
        // A null identifier is ignored entirely, including the wallet update; otherwise a
        // TicketDownloadTask for that identifier replaces any earlier one.
        if (identifier != null) {
            if (ticketDownloadTask != null) {
                ticketDownloadTask.cancel(true);
            }
            if (getContext() != null) {
                ticketDownloadTask = new TicketDownloadTask(DashboardFragment.this, getContext().getApplicationContext(), identifier).execute();
            }

            WalletUpdater.update(getContext());
        }
    }

    @Override
    public void onAllTicketDownloadsFinished() {
        // The end of all downloads clears busy, dismisses a still-open purchase dialog,
        // reschedules the reload timer and starts the status task if allowed.
        busy = false;
        updateProgressState("");
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        scheduleRefresh();
        startTicketStatusTask();
    }

    @Override
    public void updateTicketListButton(List<BaseTicketMeta> tickets) {
        // The button appears only for more than one ticket. Example: one valid ticket hides it,
        // two show it and a tap opens the ticket list on the valid tab.
        if (tickets.size() > 1) {
            ticketListButton.setVisibility(View.VISIBLE);
            ticketListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackingManager.getInstance().trackButtonEvent(getString(R.string.tickeos_tracking_dashboard_button_valid));
                    TickeosLibrary.showTicketListScreen(getActivity(), TicketListTabId.VALID);
                }
            });
        } else {
            ticketListButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showReceipt(ReceiptFragment receiptFragment) {
        startFragment(receiptFragment, "ReceiptFragment");
    }

    @Override
    public void setupNavigation() {
        getNavigationController().setTitle(R.string.headline_dashboard);
        getNavigationController().showHomeButton();
        getNavigationController().showToolbar();
        getNavigationController().showNavigationBar();
    }

    private boolean loadCreditsAndTickets(boolean immediately, boolean forced) {
        // && binds tighter than ||, so this reads refreshRequested or (logged in and session
        // valid). Example: refreshRequested true with no login still starts a sync.
        if (refreshRequested || SessionManager.isLoggedIn(getContext())
                && SessionManager.isSessionValid(getContext())) {
            busy = AppInitializer.startSync(getActivity(), immediately, false, forced);
            updateProgressState("");
        }
        // When no sync is started, busy is returned unchanged, so a caller can get a true value
        // left from an earlier sync.
        return busy;
    }

    private boolean syncAfterPurchase() {
        // Returns false when detached; otherwise it needs no result-bearing ticket sync in
        // progress and a purchase sync reported as needed by AppInitializer.
        return getActivity() != null
                && (!TicketSyncService.isRunning(getActivity()) || TicketSyncService.isResultIgnored())
                && AppInitializer.isPurchaseSyncNeeded(getActivity());
    }

    private boolean loadLoginState() {
        // The three-argument startSync is the login-state sync; its result sets loading, and
        // onCreate assigns the same value again from the return.
        loading = AppInitializer.startSync(getActivity(), false, true);
        updateProgressState("");
        return loading;
    }

    private void loadProductList() {
        // Any pending list task is cancelled so only the newest ProductListTask is kept in
        // productListTask; without a context none starts.
        if (productListTask != null) {
            productListTask.cancel(true);
        }
        if (getContext() != null) {
            productListTask = new ProductListTask(DashboardFragment.this, getContext().getApplicationContext()).execute();
        }
    }

    private void updateTicketViews() {
        // Called from many async callbacks; without a context nothing is redrawn and no task is
        // started.
        if (getContext() == null) {
            return;
        }

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        // With no tickets the panel is hidden and the background view shown instead of an empty
        // section.
        if (ticketMetas.isEmpty()) {
            ticketListPanel.setVisibility(View.GONE);
            ticketListBackground.setVisibility(View.VISIBLE);
        } else {

            ticketListBackground.setVisibility(View.GONE);
            ticketListPanel.setVisibility(View.VISIBLE);
            ticketListPanel.removeAllViews();

            final ViewGroup ticketsBlock = createSectionBlock(
                    ticketListPanel, getString(R.string.tickeos_dashboard_headline_valid_tickets), false);
            ticketsBlock.setId(View.generateViewId());

            // Rows are bound by TicketRowBinder with this fragment as listener, so row actions
            // reach showReceipt, showProduct, showTransferResult and the other callbacks
            // implemented here.
            for (final BaseTicketMeta ticketMeta : ticketMetas) {
                LogCat.v("DashboardFragment", "updateTicketViews ticketMeta=" + ticketMeta);
                final View view = layoutInflater.inflate(R.layout.fragment_ticketlist_row, ticketsBlock, false);
                view.setId(View.generateViewId());
                ticketsBlock.addView(view);
                final TicketRowHolder holder = TicketRowBinder.createHolder(view, this);
                TicketRowBinder.bind(getContext(), holder, ticketMeta,
                        getString(R.string.tickeos_tracking_dashboard_listitem_ticket),  this);
            }
        }

        // Every redraw restarts OldProductsTask and rebuilds the expired-tickets entry, whether or
        // not there are valid tickets.
        if (oldProductsTask != null) {
            oldProductsTask.cancel(true);
        }
        if (getContext() != null) {
            oldProductsTask = new OldProductsTask(this, getContext().getApplicationContext()).execute();
        }

        oldProductsPanel.removeAllViews();
        final ViewGroup productsBlock = createSectionBlock(oldProductsPanel, null, true);
        productsBlock.setId(View.generateViewId());
        LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.fragment_productlist_category_row_button, productsBlock, false);
        linearLayout.setId(View.generateViewId());
        productsBlock.addView(linearLayout);
        TextView productText = linearLayout.findViewById(R.id.tickeos_product_list_entry_name);
        productText.setText(getString(R.string.tickoes_dashboard_show_expired_tickets));
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackingManager.getInstance().trackButtonEvent(getString(R.string.tickeos_tracking_dashboard_button_expired));
                TickeosLibrary.showTicketListScreen(getActivity(), TicketListTabId.EXPIRED);
            }
        });

        // The first-load task is started only when no ticket sync is running; without an activity
        // the sync counts as not running.
        final boolean ticketSyncRunning = getActivity() != null &&
                TicketSyncService.isRunning(getActivity().getApplicationContext());

        if (!ticketSyncRunning) {
            startFirstLoad();
        }


    }

    private void startTicketStatusTask() {
        // Does nothing when the backend disables ticket status, and never starts a second task
        // while the current one reports running.
        if (!BackendManager.getInstance().isTicketStatusEnabled()) {
            return;
        }

        boolean isRunning = ticketStatusTask != null && ticketStatusTask.isRunning();
        if (isRunning) {
            return;
        }

        if (getContext() != null) {
            // Unlike the other tasks it receives the fragment's context, not the application
            // context.
            ticketStatusTask = new TicketStatusTask(this, getContext());
            ticketStatusTask.execute();
        }
    }

    private ViewGroup createSectionBlock(ViewGroup parent, CharSequence headline, boolean low) {
        // low selects the general block layout name; false selects the ticket block layout name,
        // which is used only for the valid tickets section.
        String backendSection = low ?
                BackendManager.getInstance().getBlockLayoutName() :
                BackendManager.getInstance().getTicketBlockLayoutName();
        Resources resources = getResources();
        int layoutId;

        // Layouts are looked up by name; a name that does not resolve gives 0 and falls back to
        // the default block layout.
        layoutId = LocaleUtils.getResourceId(resources, backendSection, "layout");
        if (layoutId == 0) {
            layoutId = LocaleUtils.getResourceId(resources, "tickeos_layoutblock_default", "layout");
        }

        // A block already present under this id is reused; otherwise a new one is inflated and
        // appended to parent.
        ViewGroup block = parent.findViewById(layoutId);
        if (block == null) {
            // Inflating with a null root means the block root's layout_ attributes give no layout
            // params, so addView applies the parent's defaults.
            block = (ViewGroup) LayoutInflater.from(getContext())
                    .inflate(layoutId, null, false);
            parent.addView(block);
        }
        ViewGroup inflationArea = block.findViewById(R.id.tickeos_layoutblock_inflation_area);
        ViewGroup headlineArea = block.findViewById(R.id.tickeos_layoutblock_headLine);
        // With a null headline the block's headline area is left untouched.
        if (headline != null) {
            setSectionHeadline(headlineArea, headline);
        }
        return inflationArea;
    }

    private void setSectionHeadline(ViewGroup parent, CharSequence headline) {
        // The headline layout is derived from the general block name even for ticket blocks, by
        // adding the _headline suffix, with a default headline layout as fallback.
        String backendSection = BackendManager.getInstance().getBlockLayoutName();
        Resources resources = getResources();

        int layoutId = LocaleUtils.getResourceId(resources,
                backendSection + "_headline", "layout");
        if (layoutId == 0) {
            layoutId = LocaleUtils.getResourceId(resources,
                    "tickeos_layoutblock_default_headline", "layout");
        }

        AppCompatTextView headLineText = parent.findViewById(layoutId);
        if (headLineText == null) {
            headLineText = (AppCompatTextView) LayoutInflater.from(getContext())
                    .inflate(layoutId, null, false);
            // Index 0 places a newly inflated headline before any view already in the headline
            // area.
            parent.addView(headLineText, 0);
        }
        headLineText.setText(headline);
    }

    /**
     * Used as a click listener through a method reference, so the View parameter is required but
     * not read; the URL comes from a string resource.
     */
    private void openLinkPage(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getString(R.string.tickeos_dashboard_link)));
        startActivity(intent);
    }

    private boolean startIntentSafely(Intent intent) {
        if (intent == null) {
            return false;
        }
        // The copy gets the backend id extra, so the intent returned by AppInitializer is not
        // modified.
        Intent libIntent = new Intent(intent);
        libIntent.putExtra("de.rendavia.mticket.TickeosLibrary.BACKEND", BackendManager.getInstance().getBackendId());
        try {
            startActivity(libIntent);
        } catch (ActivityNotFoundException e) {
            LogCat.stackTrace("DashboardFragment", e);
            return false;
        }
        return true;
    }

    /**
     * Static, so rows can call it with their fragment. A product is opened only when it is
     * non-null and present in fragment.products; the other cases fall through to the timetable or
     * message handling below.
     */
    public static void openCredit(DashboardFragment fragment, Product product) {

        if (product != null && ProductIdentifierUtils.contains(fragment.products, product.getIdentifier())) {
            ProductFragment productFragment = new ProductFragment(product.getIdentifier(), null);
            // The origin argument marks the product screen as opened from a credit.
            productFragment.initArguments().putString("origin", "credit");
            fragment.mActivity.getEosFragmentManager().showFragment(productFragment, "ProductFragment");
            return;
        }

        int messageId;

        // Example: a timetable product not found in products selects the timetable message; a null
        // product selects the general message.
        if (product != null && product.hasTimetable()) {
            messageId = R.string.tickeos_credit_notpurchasable_timetable_msg;
        } else {
            messageId = R.string.tickeos_credit_notpurchasable_msg;
        }

        // timetable-bound credits open the journey planner instead of showing a message
        if (product != null && product.hasTimetable() && AppInitializer.getJourneyPlannerIntent() != null) {
            fragment.startIntentSafely(AppInitializer.getJourneyPlannerIntent());
            // -1 marks the message as handled, so no dialog and no error tracking follow.
            messageId = -1;
        }

        // The dialog's neutral button has no listener and only closes it; the shown message is
        // also tracked as an error.
        if (messageId != -1) {
            new androidx.appcompat.app.AlertDialog.Builder(fragment.getContext())
                    .setMessage(messageId)
                    .setNeutralButton(R.string.dialog_set, null)
                    .show();
            TrackingManager.getInstance().trackErrorEvent("global", fragment.getString(messageId));
        }
    }

    @Override
    public void onTicketMetaDownloadFinished(List<String> list) {
        // A finished meta download redraws from ticketMetas as they are; a failed one changes
        // nothing.
        updateTicketViews();
    }

    @Override
    public void onTicketMetaDownloadFailed(HttpResponseStatus responseStatus, List<String> list) {

    }

    @Override
    public void showTransferResult(String transferCode, String error) {
        if (getActivity() != null) {
            // Both transfer callbacks post their work to the UI thread and do nothing while
            // detached.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The progress bar is hidden first, so it also disappears when both error and
                    // transferCode are null and no dialog follows.
                    updateProgressBar(false, "");
                    if (getContext() == null) {
                        return;
                    }
                    // An error takes precedence: its dialog is shown and tracked, and a transfer
                    // code passed with it is not shown.
                    if (error != null) {
                        ErrorDialogs.create(getContext(), error).show();
                        TrackingManager.getInstance().trackErrorEvent("global", error);
                        return;
                    }
                    if (transferCode != null) {
                        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                                .setTitle(R.string.tickeos_dialog_transfer_ticket_result_title)
                                .setMessage(transferCode)
                                .setPositiveButton(R.string.dialog_set, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create();
                        alertDialog.show();
                    }
                }
            });
        }
    }

    @Override
    public void showTransferProgress() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getContext() != null) {
                        updateProgressBar(true, getContext().getString(R.string.tickeos_dialog_transfer_ticket_running_message));
                    }
                }
            });
        }
    }

    private void reloadTicketMetas() {
        // Cancelling first keeps only the newest TicketsTask; its result is expected through
        // renderTicket.
        if (ticketsTask != null) {
            ticketsTask.cancel(true);
        }
        if (getContext() != null) {
            ticketsTask = new TicketsTask(DashboardFragment.this, getContext().getApplicationContext()).execute();
        }
    }

    private void startFirstLoad() {
        // A new untracked task is started on every call; nothing cancels it.
        FirstLoadTask firstLoadTask = new FirstLoadTask(this, getContext());
        firstLoadTask.execute();
    }

    private void scheduleRefresh() {
        // Cancelling the old Timer also ends its thread, so each reschedule leaves only the new
        // timer pending.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = new Timer();
        Date date = nextRefreshDate();

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so it checks the activity and
                // posts the reload to the UI thread.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reloadTicketMetas();
                        updateTicketViews();
                        // Each run schedules the next one, forming a chain that lasts until the
                        // activity is gone when the timer fires.
                        scheduleRefresh();
                    }
                });
            }
        };
        // java.util.Timer runs a task whose date is already past at once, so a ticket period that
        // began earlier causes an immediate reload.
        refreshTimer.schedule(timerTask, date);
    }

    // earliest next validity period begin of the shown tickets, at most one day ahead
    private Date nextRefreshDate() {
        // The default upper bound is this moment plus one calendar day.
        Calendar c = Calendar.getInstance(Locale.getDefault());
        c.add(Calendar.DAY_OF_MONTH, 1);
        long millis = c.getTimeInMillis();
        for (BaseTicketMeta meta : ticketMetas) {
            // Example: with the bound at now plus 24 hours and a ticket returning now plus 3
            // hours, millis becomes now plus 3 hours; with no tickets the bound is kept.
            long timestamp = meta.getNextPeriodBegin(0, false);
            if (timestamp < millis) {
                millis = timestamp;
            }
        }
        return new Date(millis);
    }

    private void updateProgressState(final String message) {
        // Example: loading false and busy true shows the bar but leaves the spinner as it was;
        // loading true also turns the spinner on; both false hide the bar and stop the spinner.
        if (loading || busy) {
            updateProgressBar(true, message);
            if (swipeRefreshLayout != null) {
                if (loading) {
                    swipeRefreshLayout.setRefreshing(true);
                }
            }
        } else {
            updateProgressBar(false, message);
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }
}
