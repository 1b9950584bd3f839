package talnolor;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.Clock;
import de.rendavia.mticket.common.ConnectivityUtils;
import de.rendavia.mticket.session.SessionManager;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.PrefsUtil;

/**
 * What the shop offers in this app, as the active backend and its licences decide.
 */
public final class AppSession {
    private static final AppSession INSTANCE = new AppSession();

    private AppSession() {
    }

    public static AppSession getInstance() {
        return INSTANCE;
    }

    public static AppSession get() {
        return INSTANCE;
    }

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

    /** Whether a ticket's screen offers to request its receipt (the backend's RequestReceipt licence). */
    public boolean isReceiptRequestEnabled() {
        return BackendManager.getActiveBackend().hasRequestReceipt();
    }

    /**
     * Whether the widgets' content can be loaded now: the device is online.
     */
    public boolean isWidgetContentAvailable() {
        return ConnectivityUtils.isOnline(AppContext.get());
    }

    /**
     * Whether the widgets' content was loaded before: the catalogue has been synced.
     */
    public boolean isWidgetContentCached() {
        return Clock.getLastSyncTime(AppContext.get()) >= 0;
    }

    /**
     * The signed-in customer, null without a login.
     */
    public String getUserId() {
        return SessionManager.isLoggedIn(AppContext.get())
                ? PrefsUtil.getString(AppContext.get(), MobileShopPrefKey.CUSTOMER_USERNAME, null) : null;
    }
}
