/*
 * Keeps one process-wide instance, built once by initialize from the bundled JSON list of backends
 * and the identifier stored in the preferences. initialize must run before getInstance,
 * getActiveBackend or any licence check, which otherwise throw IllegalStateException. Later calls
 * to initialize do nothing, so a changed stored identifier is not picked up by them. Every
 * instance method reads a flag or value of the one chosen Backend, so the licence checks and
 * layout names all follow that choice.
 */
package de.rendavia.mticket.backend;

import android.content.Context;

import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.backend.structure.Backends;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.session.SessionManager;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.PrefsUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import talnolor.AppContext;

/**
 * The shop's backends, read from the configuration that ships with the app
 * (assets/tickeos_backends.json), and the one in use: the one stored as active, else the default.
 */
public final class BackendManager {
    public static final String CONFIG_FILE = "tickeos_backends.json";

    /**
     * Set only inside the synchronized initialize; null until then.
     */
    private static BackendManager instance;

    private final Backend active;

    private BackendManager(Backend active) {
        this.active = active;
    }

    /**
     * Synchronized and guarded by the null check, so concurrent or repeated calls build the
     * instance only once.
     */
    public static synchronized void initialize(Context context) {
        if (instance != null) {
            return;
        }
        Backends backends;
        // The asset is read as UTF-8 and closed by try-with-resources; a missing file becomes an
        // IllegalStateException, so the app cannot run without it.
        try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIG_FILE), StandardCharsets.UTF_8)) {
            backends = GsonHolder.getGson().fromJson(reader, Backends.class);
        } catch (IOException e) {
            throw new IllegalStateException("no backend configuration " + CONFIG_FILE, e);
        }
        // When nothing is stored, stored stays null, which switches the loop below to picking the
        // default.
        String stored = PrefsUtil.getString(context, MobileShopPrefKey.ACTIVE_BACKEND, null);
        Backend active = null;
        // With instances [A, B (default), C]: nothing stored picks B, the first default, since
        // active is already set after it; stored "C" picks C; stored "X" matches nothing and falls
        // back to A, the first instance, not the default.
        for (Backend backend : backends.getInstances()) {
            // String.equals with a null stored value is false, so only the default branch can
            // match when nothing is stored.
            if (backend.getIdentifier().equals(stored) || (stored == null && active == null && backend.isBackendIsDefault())) {
                active = backend;
            }
        }
        // An empty instance list makes get(0) throw.
        instance = new BackendManager(active != null ? active : backends.getInstances().get(0));
    }

    public static BackendManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("BackendManager.initialize was not called");
        }
        return instance;
    }

    public static Backend getActiveBackend() {
        return getInstance().active;
    }

    public static Backend getCurrentBackend() {
        return getActiveBackend();
    }

    /**
     * Button texts keep their case (licence mobileShop.ButtonTextNotAllCaps).
     */
    public boolean isAllCapsDisabled() {
        return active.hasButtonTextNotAllCaps();
    }

    /**
     * Button texts keep their own case (licence mobileShop.ButtonTextNotAllCaps); otherwise Android
     * 7 and older get them upper-cased by the app.
     */
    public boolean isUpperCaseSupported() {
        return active.hasButtonTextNotAllCaps();
    }

    /**
     * Consents are shown in the checkout itself (licence mobileShop.ShowCustomerConsentInline).
     */
    public boolean isConsentEnabled() {
        return active.hasShowCustomerConsentInline();
    }

    /**
     * The quick checkout buys with a swipe (licence mobileShop.QuickCheckoutSwipeToBuy).
     */
    public boolean isSwipeEnabled() {
        return active.hasQuickCheckoutSwipeToBuy();
    }

    /**
     * Purchases go through a cart of several products (licence mobileShop.MultipleCartProducts).
     */
    public boolean isCartRequired() {
        return active.hasMultipleCartProducts();
    }

    /**
     * The key that the shop's stored rows carry: the active backend's identifier.
     */
    public String getKey() {
        return active.getIdentifier();
    }

    /**
     * Asks SessionManager with the application context, so the answer does not depend on the
     * chosen backend.
     */
    public boolean isLoggedIn() {
        return SessionManager.isLoggedIn(AppContext.get());
    }

    /**
     * Whether the backend's licences give the customer favourites.
     */
    public boolean isFavoritesEnabled() {
        return active.hasProductFavourites();
    }

    /**
     * Whether the backend's licences give the customer personal top sellers.
     */
    public boolean isPersonalTopSellerEnabled() {
        return active.hasPersonalTopseller();
    }

    /**
     * Whether the backend is a ticket shop (a mobile shop), whose tickets the app keeps.
     */
    public boolean isTicketsEnabled() {
        // Compares the raw backendType field; a null or any other type gives false, which also
        // turns off the ticket cache and ticket status checks below.
        return "mobileShop".equals(active.backendType);
    }

    public String getBackendId() {
        return active.getIdentifier();
    }

    /** The layout of the dashboard's blocks, and of its ticket block. */
    public String getBlockLayoutName() {
        return active.getLayoutBlockFile();
    }

    public String getTicketBlockLayoutName() {
        return active.getLayoutBlockFileNoBackground();
    }

    public String getBrowserPurchaseUrl(Context context) {
        return active.buildProductListUrl(context);
    }

    /** The dashboard's parts, each under its licence (the web view products: the backend's product list route). */
    public boolean isLinkPanelEnabled() {
        return active.hasDashboardLink();
    }

    public boolean isVoucherEnabled() {
        return active.hasProductVoucher();
    }

    public boolean isJourneyPlannerEnabled() {
        return active.hasJumpToJourneyPlannerOnDashboard();
    }

    public boolean isWebviewProductsEnabled() {
        return active.hasProductListRoute();
    }

    public boolean isCreditsEnabled() {
        return active.hasCredit();
    }

    public boolean isStartingPriceEnabled() {
        return active.hasProductListStartingPrice();
    }

    public boolean isPurchaseConfirmationHidden() {
        return active.hasSkipPurchaseConfirmation();
    }

    /** Tickets are stored and their state kept for a backend whose tickets the app keeps. */
    public boolean isTicketCacheEnabled() {
        return isTicketsEnabled();
    }

    public boolean isTicketStatusEnabled() {
        return isTicketsEnabled();
    }

    /**
     * Whether the backend hides its products, so that nothing is offered for purchase.
     */
    public boolean isPurchaseHidden() {
        return active.hidesProductList();
    }
}
