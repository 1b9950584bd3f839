package talnolor;

import de.rendavia.mticket.backend.BackendManager;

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
}
