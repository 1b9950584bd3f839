/*
 * Answers the shop's feature questions from the active backend, the device's connectivity and sync
 * time, the stored login, a string resource and the app's configuration. It holds no state of its
 * own: one eagerly created instance, reached through getInstance, get or getConfiguration, reads
 * every value at call time through the app context. Because nothing is cached, an answer changes
 * as soon as the active backend, the login or the connectivity changes. Callers that need one
 * stable answer across a flow must keep it themselves.
 */
package talnolor;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.Clock;
import de.rendavia.mticket.common.ConnectivityUtils;
import de.rendavia.mticket.session.SessionManager;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.PrefsUtil;
import de.tickeos.mobile.android.R;

/**
 * What the shop offers in this app, as the active backend and its licences decide.
 */
public final class AppSession {
    /**
     * Created when the class loads, and the private constructor prevents any other instance, so
     * getInstance, get and getConfiguration all return this same object.
     */
    private static final AppSession INSTANCE = new AppSession();

    private AppSession() {
    }

    public static AppSession getInstance() {
        return INSTANCE;
    }

    public static AppSession get() {
        return INSTANCE;
    }

    /**
     * Like every backend query here, this looks up the active backend anew on each call, so after
     * a backend switch the next call answers for the new backend.
     */
    public String getHost() {
        return BackendManager.getActiveBackend().getHost();
    }

    public boolean isBarcodeScanEnabled() {
        return BackendManager.getActiveBackend().hasQRCodeScanner();
    }

    public boolean isTicketSecuritySupported() {
        return BackendManager.getActiveBackend().hasSecureTicketing();
    }

    /** Whether a ticket's screen offers to buy it again (the backend's RepurchaseTicket licence). */
    public boolean isRebuyEnabled() {
        return BackendManager.getActiveBackend().hasRepurchaseTicket();
    }

    /** Whether the customer's tickets have a credit tab (the backend's Credit licence). */
    public boolean hasCreditTab() {
        return BackendManager.getActiveBackend().hasCredit();
    }

    /** Whether a ticket's screen offers to request its receipt (the backend's RequestReceipt licence). */
    public boolean isReceiptRequestEnabled() {
        return BackendManager.getActiveBackend().hasRequestReceipt();
    }

    /**
     * Whether the widgets' content can be loaded now: the device is online.
     */
    public boolean isWidgetContentAvailable() {
        // Connectivity is read at the moment of the call, so a true answer can be out of date by
        // the time the widget loads.
        return ConnectivityUtils.isOnline(AppContext.get());
    }

    /**
     * Whether the widgets' content was loaded before: the catalogue has been synced.
     */
    public boolean isWidgetContentCached() {
        // Only a negative last sync time counts as never loaded; 0 and any larger value count as
        // cached.
        return Clock.getLastSyncTime(AppContext.get()) >= 0;
    }

    /**
     * The signed-in customer, null without a login.
     */
    public String getUserId() {
        // The login check comes first, so a username left in the prefs is ignored while not logged
        // in; a login without a stored username also gives null.
        return SessionManager.isLoggedIn(AppContext.get())
                ? PrefsUtil.getString(AppContext.get(), MobileShopPrefKey.CUSTOMER_USERNAME, null) : null;
    }

    /** The app's settings of the shop: this session. */
    public static AppSession getConfiguration() {
        return INSTANCE;
    }

    /** Whether the browser returns to the shop through a verified https link (its host is set). */
    public boolean isVerifiedBrowserUriEnabled() {
        // An empty host string turns the feature off, and any non-empty value of the resource
        // turns it on.
        return !AppContext.get().getString(R.string.eos_ms_browser_verified_uri_host).isEmpty();
    }

    /** A business portal opens on its dashboard. */
    public boolean isBusinessPortal() {
        return BackendManager.getActiveBackend().hasDashboard();
    }

    public boolean hasProductVoucherFeature() {
        return BackendManager.getActiveBackend().hasProductVoucher();
    }

    public boolean hasVoucherFeature() {
        // This asks the same product-voucher licence as hasProductVoucherFeature, so the two
        // methods always give the same answer.
        return BackendManager.getActiveBackend().hasProductVoucher();
    }

    /** Products are bought on the backend's web pages when it has a web-view product list. */
    public boolean usesBrowserPurchase() {
        return BackendManager.getActiveBackend().hasProductListRoute();
    }

    public String getBrowserPurchaseUrl(Context context) {
        // The active backend builds this URL from the given context; usesBrowserPurchase tells
        // whether this route applies.
        return BackendManager.getActiveBackend().buildProductListUrl(context);
    }

    /** The catalogue shows in category tabs where the backend shows its product list. */
    public boolean usesProductListPager() {
        // The result is negated, so a backend that hides its product list gives false.
        return !BackendManager.getActiveBackend().hidesProductList();
    }

    /** The password is reset on the backend's page where it has one, else by e-mail (the login's dialog). */
    public boolean canResetPassword() {
        // Both conditions must hold, the backend's restore-password licence and a non-null URL
        // from getForgotPasswordUrl; if either is missing the result is false.
        return BackendManager.getActiveBackend().hasRestorePassword() && getForgotPasswordUrl() != null;
    }

    public String getForgotPasswordUrl() {
        return BackendManager.getActiveBackend().getForgotPasswordUrl();
    }

    /** New customers register on the backend's page where it has registration, else in the app. */
    public boolean canRegister() {
        return BackendManager.getActiveBackend().hasRegistration();
    }

    public String getRegisterUrl() {
        // This returns the active backend's host unchanged, and the fixed path to go with it comes
        // from getRegisterPath.
        return getHost();
    }

    public String getRegisterPath() {
        return "register";
    }

    /** A guest may buy where the backend has the guest checkout. */
    public boolean isBuyUnregisteredEnabled() {
        return BackendManager.getActiveBackend().hasGuestCheckout();
    }

    /** The login offers the TConnect sign-in servers beside the native login where the backend has it. */
    public boolean hasLoginCollectionFlag() {
        // True exactly when the active backend reports native login.
        return BackendManager.getActiveBackend().hasNativeLogin();
    }

    /** A purchase may be confirmed by fingerprint where the app's configuration allows it. */
    public boolean isFingerprintEnabled() {
        // The FINGERPRINT_CONFIRMATION key is read from MainConfig on every call, and a missing
        // key gives false.
        return de.talnolor.app.MainConfig.init(AppContext.get()).getBoolean("FINGERPRINT_CONFIRMATION", false);
    }

    public boolean requiresPermissions() {
        // True when PermissionCheck lists at least one required permission; an empty list gives
        // false.
        return !PermissionCheck.requiredPermissions().isEmpty();
    }
}
